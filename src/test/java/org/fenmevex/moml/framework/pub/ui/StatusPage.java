package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** The tests of controls on a page that starts with the label "status", which their scripts write to. */
public abstract class StatusPage {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected MOMLContext context;

	/** Loads a page of the label "status" and the elements, and returns the view with id. */
	protected <T extends MOMLUIFrameLayout> T load(String elements, String id) throws Exception {
		context = MOMLPages.loadLayout(folder.getRoot(), "<LABEL id=\"status\" layout=\"0,0,200,40\" text=\"\"/>" + elements, id);
		MOMLPages.idle();
		return (T) context.findByMOMLViewForJni(null, "root." + id);
	}

	protected String status() throws Exception {
		return ((MOMLUILabel) context.findByMOMLViewForJni(null, "root.status")).getCtrlView().getText().toString();
	}
}
