<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in backend: the MOML application of a store view embedded over the shell (appsviewer.loadView). -->
<MOML version="1.0">
	<APPLICATION>
		<NAME name="StoreView" appFolder="storeview"/>
		<START url="basic/ui/view.jsp"/>
		<NETWORK timeout="10000"/>
	</APPLICATION>
</MOML>
