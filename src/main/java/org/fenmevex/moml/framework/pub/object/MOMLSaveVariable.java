package org.fenmevex.moml.framework.pub.object;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.FileUtils;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.core.framework.ArgKeys;
import org.fenmevex.moml.core.framework.SaveVariableTask;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;

/*
 * java객체의 persistent한 속성을 구현하기 위해 사용. 변수를 저장하고 필요할 때 읽을 수 있음.
 */
public class MOMLSaveVariable extends ScriptBaseObject {
	
	/**
	 * Shared by all instances, so instances with the same data path share one map, and a change
	 * made through one is seen by the others.
	 */
	private static HashMap cache = new HashMap(); // 저장 파일 경로별로 읽어 온 map을 보관
	private boolean pendenSave = false;
	private boolean saveFailed = false;

	public MOMLSaveVariable(MOMLContext context) {
		super(context);
	}

	// 저장 파일 경로에 해당하는 map을 반환, 없으면 파일에서 읽음
	private HashMap getSaveMap() {
		// Loads on first use. load always caches a map, empty on failure, so this never returns
		// null.
		String filePath = getFilePath();
		HashMap saveMap = (HashMap) cache.get(filePath);
		if (saveMap == null) {
			load();
			saveMap = (HashMap) cache.get(filePath);
		}
		
		// load reads a file at the data path before the private "saveVariable.dat" that save
		// writes. Once its contents are cached, they are written to the private copy and, if that
		// write succeeds, the file is removed, so later loads read that copy.
		if (FileUtils.fileExists(filePath)) { // 데이터 경로에 파일이 남아 있을 때
			pendenSave = true;
			saveFailed = false;
			save();
			if (!saveFailed) {
				FileUtils.deleteFile(filePath);
			}
		}
		
		return saveMap;
	}
	
	// 영속적인 정보 저장을 위한 file 경로
	private String getFilePath() {
		return getMomlContext().getApplicationInfo().getDataPath() + "saveVariable.dat";
	}
	
	/**
	 * Only the first change posts a task, and save clears the flag, so several setValue calls
	 * within 100 ms give one write.
	 */
	private void scheduleSave() {
		if (!pendenSave) {
			pendenSave = true;
			// 100ms 뒤에 저장
			getMomlContext().mainUIHandler.postDelayed(new SaveVariableTask(this), 100);
		}
	}
	
	public Object[] getValue(String instanceId, String variableId, Object[] args) {

		HashMap saveMap = getSaveMap();
		
		Object[] retVal = new Object[ArgKeys.SIZE];
		retVal[ArgKeys.STATUS] = ArgKeys.STATUS_NOT_FOUND;

		HashMap value = (HashMap) saveMap.get(variableId);
		if (value != null) {
			retVal[ArgKeys.STATUS] = ArgKeys.STATUS_SUCCESS;
			
			// Type 0 is a string, and 1, 2 and 3 all come back as Double. Type 5 reports SUCCESS
			// with TYPE and VALUE unset.
			int type = Integer.parseInt((String)value.get("type"));
			if (type == 0) { 
				retVal[ArgKeys.TYPE] = String.class.getName();
				retVal[ArgKeys.VALUE] = value.get("value");
			} else if (1 == type || 3 == type || 2 == type) {
				retVal[ArgKeys.TYPE] = Double.class.getName();
				retVal[ArgKeys.VALUE] = Double.parseDouble((String)value.get("value"));
			}
		}
		
		return retVal;
	}
	
	// 실제로 정보를 가지고 있는것은 파일이고, 메모리에 객체로 읽어와서 작업을 함. 
	// 파일에 있는 데이터와 이 인스턴스에 있는 객체는 다르다. 
	public void load() {
		String filePath = getFilePath();
		HashMap loadMap = new HashMap();
		
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		try {
			if (FileUtils.fileExists(filePath)) { // 데이터 경로에 파일이 있을 때 
				fis = new FileInputStream(getFilePath());
			} else {
				fis = MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView()).openFileInput("saveVariable.dat");
			}
			
			ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			if (obj != null) {
				loadMap = (HashMap) obj;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (ois != null)
					ois.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 메모리에 있는 객체에 값을 채움
		cache.put(filePath, loadMap);
	}
	
	public void save() {
		if (pendenSave) {
			pendenSave = false;
			String filePath = getFilePath();
			HashMap saveMap = (HashMap) cache.get(filePath);
			
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;

			try {
				fos = MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView()).openFileOutput("saveVariable.dat", 0);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(saveMap);
			} catch(Exception ex) {
				saveFailed = true;
				ex.printStackTrace();
			} finally {	
				try {
					if (fos != null)
						fos.close();
					oos.close();
				} catch(Exception ex) {}
			}
		}
	}
	
	public Object[] setValue(String instanceId, String variableId, Object value) {
		HashMap saveMap = getSaveMap();
		
		Object[] retVal = new Object[ArgKeys.SIZE]; 
		HashMap valueMap = (HashMap) saveMap.get(variableId);
		
		// A null value deletes the variable and returns NOT_EXISTS. The save is scheduled either
		// way.
		if (value != null) {
			if (valueMap == null) {
				valueMap = new HashMap();
				saveMap.put(variableId, valueMap); // 새 해시맵을 넣어서 변경된 정보 반영
			}

			// value의 type에 따른처리 
			int type;
			String saveValue;
			
			// Types are matched by exact class name and stored as strings. Other classes get type
			// 5 and no new "value".
			if (value.getClass().getName().equals(Double.class.getName()))	{
				type = 3;
				saveValue = Double.toString((Double)value);
				valueMap.put("value", saveValue);
			} else if (value.getClass().getName().equals(Integer.class.getName()))	{
				type = 1;
				saveValue = Integer.toString((Integer)value);
				valueMap.put("value", saveValue);
			} else if (value.getClass().getName().equals(Long.class.getName()))	{
				type = 2;
				saveValue = Long.toString((Long)value);
				valueMap.put("value", saveValue);
			} else if (value.getClass().getName().equals(String.class.getName()))	{
				type = 0;
				valueMap.put("value", (String)value);
			} else {
				type = 5;
			}
			
			valueMap.put("type", Integer.toString(type));
			retVal[ArgKeys.STATUS] = ArgKeys.STATUS_SUCCESS; // success;
		} else {
			if (valueMap != null) {
				saveMap.remove(variableId);
			}
			retVal[ArgKeys.STATUS] = ArgKeys.STATUS_NOT_FOUND; //not exists;
		}
		
		scheduleSave();
		
		return retVal;
	}
}
