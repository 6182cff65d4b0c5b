package org.fenmevex.moml.scratch;

import org.fenmevex.moml.framework.pub.core.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void scratch() throws Exception {
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(), "<MOML>"
				+ "<FUNCTION id=\"heard(what, who)\"><CMD cmd=\"userVariable.heard = userVariable.heard + what + who\"/></FUNCTION>"
				+ "<UILAYOUT><WINDOW id=\"ready\" layout=\"0,0,100,20\"/><LABEL id=\"box\" layout=\"0,20,100,20\"/></UILAYOUT></MOML>", "root.ready");
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		for (Object name : context.getObjectManager().getObjectNames()) {
			Object obj = context.getObjectManager().findObject((String) name);
			if (obj == null) { System.out.println("SX null object " + name); continue; }
			org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo info = org.fenmevex.moml.core.framework.MOMLContextImpl.getObjectApiInfo(obj);
			if (info == null) { System.out.println("SX no api " + name); continue; }
			for (org.fenmevex.moml.framework.pub.objectapi.ObjectApi api : info.getAllObjectApis()) {
				if (api.getType() == org.fenmevex.moml.framework.pub.objectapi.ObjectApi.ObjectApiType.Property) {
					String n = api.getName();
					boolean g = MOMLContext.findMethod(obj, n, info, 0) != null;
					boolean st = MOMLContext.findMethod(obj, "set" + Character.toUpperCase(n.charAt(0)) + n.substring(1), info, 1) != null;
					if (!g || !st) System.out.println("SX " + name + " property " + n + " get=" + g + " set=" + st);
				} else {
					int c = api.getParameterCount();
					if (c < 0) c = 1;
					if (MOMLContext.findMethod(obj, api.getName(), info, c) == null)
						System.out.println("SX " + name + " method " + api.getName() + "/" + api.getParameterCount() + " -> " + api.getInternalName());
				}
			}
		}
	}
}
