/*
 * Loads a source's text through a ScriptParser, then passes it to the inherited groupByOrder along
 * with the context and the caller's relative path.
 */
package org.fenmevex.moml.framework.pub.datasource;

import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class XmlProcessingManager extends XmlProcessingNative {

	private MOMLContext context;

	public XmlProcessingManager(MOMLContext context) {
		this.context = context;
	}

	/**
	 * Returns the relative path only when ctx and its caller are both non-null; otherwise it
	 * returns null, and that null is still passed on to loadText and groupByOrder.
	 */
	private String resolveRelativePath(CallContext ctx) {
		String _rel_src = null;
		if (ctx != null && ctx.getCaller() != null) {
			_rel_src = ctx.getRelativePath();
		}
		return _rel_src;
	}

	public String groupByOrder(CallContext ctx, String _src, String groupBy, int _step, String orderBy) {
		String relativePath = resolveRelativePath(ctx);
		ScriptParser scriptParser = new ScriptParser(context, ctx);
		String source = scriptParser.loadText(relativePath, _src);
		return super.groupByOrder(this.context, relativePath, _src, groupBy, _step, orderBy, source);
	}

}
