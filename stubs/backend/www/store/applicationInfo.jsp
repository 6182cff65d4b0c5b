<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in backend: the MOML application of a store's mini-app (MOMLAppActivity). -->
<MOML version="1.0">
	<APPLICATION>
		<NAME name="Store" appFolder="store"/>
		<START url="basic/ui/main.jsp"/>
		<THEME default="default" src="basic/theme/basic.theme.xml"/>
		<NETWORK timeout="10000"/>
	</APPLICATION>
</MOML>
