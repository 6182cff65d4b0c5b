package org.fenmevex.moml.core.framework;

import java.io.InputStream;

class ConnectorTask implements ResultProvider{
		
		final Connector connector;
		
		private final String url;
		
		ConnectorTask(Connector connector1, final String url) {
			connector = connector1;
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
