/*
 * Adapts a Connector fetch to ResultProvider so loadStream can run fetchStream for one fixed URL
 * through MOMLMisc.runBlocking.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

class ConnectorTask implements ResultProvider{
		
		final Connector connector;
		
		private final String url;
		
		ConnectorTask(Connector connector, final String url) {
			this.connector = connector;
			this.url = url;
		}
		

		public InputStream openStream() {	
			return connector.fetchStream(url);
		}

		@Override
		public Object provideResult() {
			return openStream();
		}
		
	
}
