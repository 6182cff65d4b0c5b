/*
 * Carries out script calls on Java objects by reflection and reports failures to the context's
 * error manager. callObjectFunctionForJni wraps callObject, which tries the object's own
 * callObjectFunction, then a component's callFunction via invokeScriptFunction, then a native
 * method run by invokeMethod, falling back to setAttrValue or getAttrValue. callObject and
 * invokeMethod return an Object[] of ArgKeys.RESULT_LENGTH whose RESULT_INDEX slot starts as
 * ArgKeys.EMPTY_RESULT, so a failed call still yields an array. The remaining methods forward
 * error, permission, resource and view lookups to inherited managers.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.fenmevex.moml.core.framework.ArgKeys;
import org.fenmevex.moml.core.framework.BackKeyDispatcher;
import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ErrorInfo;
import org.fenmevex.moml.core.framework.MOMLContextImpl;
import org.fenmevex.moml.core.framework.MOMLUIManager;
import org.fenmevex.moml.core.framework.MOMLViewManager;
import org.fenmevex.moml.core.framework.ReflectionUtil;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.pub.object.MOMLObjectComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLContext extends MOMLContextImpl{

	private static String baseContextName = "MOMLContextBase";

	private Context context = null;

	/**
	 * Always returns 1; the context argument is not read.
	 */
	public static int checkDevice(Context context)
	{
		return 1;
	}
	public MOMLContext(Context context, MOMLViewManager uiManager) {
		super(context, uiManager);
		this.context = context;
	}	
	
	/**
	 * Calls the object's callFunction(String, Object[]) with arguments from wrapEventArgs and
	 * returns its result. Returns null when no such method exists, with no error recorded, and
	 * after any failure, which is recorded as script.exceptionInFunction.
	 */
	private Object invokeScriptFunction(Object uiObject, final String name,
			Object[] objects, Object[] args) {
		
		ErrorInfo error = null;
		
		Class cls = uiObject.getClass();
		try {
			Method method = ReflectionUtil.findMethod(cls, null, "callFunction", new Class[]{String.class, Object[].class});
			if(method != null) {
				// for callFunction method
				Object[] funcArgs = wrapEventArgs(method, args, name);
				return method.invoke(uiObject, funcArgs);
			}

		} catch (InvocationTargetException e) {
						
			// exception
			e.printStackTrace();
			Throwable targetException = e.getTargetException();
			
			String desc = e.getMessage();
			
			// Prefers the thrown exception's message, or its toString when that message is null,
			// over the wrapper's message.
			if (targetException != null) {
				desc = targetException.getMessage();
				
				if (desc == null) {
					desc = targetException.toString();
				}
			}
			desc = "object: " + getUiClass(uiObject) + "." + name + "("
					+ args.length + " parameters)\nerror: " + desc;
			
			error = new ErrorInfo("script.exceptionInFunction", desc);
		} catch (Exception e) {
			// exception
			e.printStackTrace();
			
			String desc = "object: " + getUiClass(uiObject) + "." + name + "("
			+ args.length + " parameters)\nerror: " + e.getMessage();
			
			error = new ErrorInfo("script.exceptionInFunction", desc);
		}
		
		if (error != null) {			
			MOMLContextManager.getInstance().getMomlContext(getId()).getErrorManager().addError(error);

		}
		return null;
	}


	/**
	 * Builds the label used in error messages: a script object's name, a frame layout's element
	 * name with its full id in parentheses, or else the Java class name.
	 */
	private String getUiClass(Object uiObject) {

		if (uiObject instanceof ScriptBaseObject) {
			ScriptBaseObject obj = (ScriptBaseObject) uiObject;
			return obj.getName();
		} else if (uiObject instanceof MOMLUIFrameLayout) {
			MOMLUIFrameLayout layout = (MOMLUIFrameLayout) uiObject;
			return layout.uiElement.getName() + "(" + layout.getFullId() + ")";
		} else {
			return uiObject.getClass().getName();
		}
	}
	
	/**
	 * Maps a call with no callback objects onto attribute access: a set-prefixed name with exactly
	 * one argument uses setAttrValue, and zero arguments use getAttrValue. Returns true only when
	 * an accessor ran, after writing its result into out; a failed lookup returns false silently,
	 * while a failed call is recorded and returns false.
	 */
	private boolean invokeAttributeAccessor(Object uiObject, final String name,
			Object[] objects, Object[] args, Object[] out) {

		String methodName = null;
		Class cls = uiObject.getClass();
		Method method = null;
		
		try {
			if(name.startsWith("set") && args.length == 1 && objects.length == 0) {
				method = ReflectionUtil.findMethod(cls, null, "setAttrValue", new Class[]{String.class, String.class});
			} else if(args.length == 0 && objects.length == 0) {
				method = ReflectionUtil.findMethod(cls, null, "getAttrValue", new Class[]{String.class});
			}
		} catch (Exception e) {
			// a failed lookup leaves method null
		}

		try {
			if(method != null) {
				Object result;
				
				if(name.startsWith("set")) {
					// for setAttrValue method
					methodName = name.substring(3, 4).toLowerCase(Locale.US) + name.substring(4, name.length());
					result = method.invoke(uiObject, methodName, convertValue(String.class, args[0]));
				} else {
					// for getAttrValue method
					result = method.invoke(uiObject, name);
				}
				fillCallbackArgs(out, result, objects);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			String desc = "object: "+getUiClass(uiObject)+"."+name+"("+args.length+" parameters)\nerror: "+e.getLocalizedMessage();
			ErrorInfo error = new ErrorInfo("script.exceptionInFunction", desc);
			MOMLContextManager.getInstance().getMomlContext(getId()).getErrorManager().addError(error);
			return false;
		}
		return false;
	}
	 
	/**
	 * Each stage runs only if the previous one did not handle the call; any exception is printed
	 * and the default empty result returned.
	 */
	private Object[] callObject(CallContext cx, Object obj, String funcName, Object[] out, Object[] args) {

		Object[] result = new Object[ArgKeys.RESULT_LENGTH];
		result[ArgKeys.RESULT_INDEX] = ArgKeys.EMPTY_RESULT;
		boolean called = false;

		try {
			// When only callback objects are given, they become the call arguments, e.g. two out
			// entries and an empty args give two args; args must not be null here.
			if (out != null && args != null && out.length > 0 && args.length == 0) {
				args = new Object[out.length];
				for (int i=0; i<out.length; i++) {
					args[i] = out[i];
				}
			}
			
			Method method = ReflectionUtil.findMethod(obj.getClass(), null, 
					"callObjectFunction", new Class[]{String.class, FunctionHandler.Return.class, Object[].class});
			
			if(method != null) {
				// for callObjectFunction method
				FunctionHandler.Return ret = new FunctionHandler.Return();
				// The Boolean says whether the object handled the name; if not, the later stages
				// run and may replace this result.
				called = (Boolean)method.invoke(obj, new Object[]{funcName, ret, args});
				fillCallbackArgs(result, ret.value, out);
			} 
			
			if(called == false) {
				// Component windows and object components take the callFunction route only when
				// their API info maps this name and argument count to an internal function.
				if( (obj instanceof MOMLUIComponentWindow || obj instanceof MOMLObjectComponent)
					&& getComponentObjectApiInfo(obj).getInternalFuncName(funcName, args.length) != null )
				{
					Object retVal = invokeScriptFunction(obj, funcName, out, args);
					fillCallbackArgs(result, retVal, out);
						
					return result;
				}
				
				// try invoke native method
				Method m = findMethod(obj, funcName, getObjectApiInfo(obj), args.length);
				result = invokeMethod(cx, obj, funcName, out, args, m);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * With a method, arguments are adapted and the method is invoked; an invoke failure is
	 * recorded and fillCallbackArgs still runs with a null return value. Without one, the
	 * attribute accessor is tried, and if it also fails the call is recorded as
	 * script.methodNotFound.
	 */
	private Object[] invokeMethod(CallContext cx, Object object, final String funcName, Object[] objects, Object[] args, Method method) {
		
		Object[] result = new Object[ArgKeys.RESULT_LENGTH];		
		result[ArgKeys.RESULT_INDEX] = ArgKeys.EMPTY_RESULT;
		ErrorInfo error = null;
		
		try {
			
			if (method != null) {
				Object retVal = null;
				// If the method's first parameter is CallContext, cx is put in front before
				// casting, e.g. args [5] for foo(CallContext, int) become [cx, 5].
				args = 
						castParametersToProperTypes(method,  

				method.getParameterTypes().length > 0 
						&& method.getParameterTypes()[0] == CallContext.class 
						?  getParametersWithCallContext(this, cx, args ) : args

				
						);
				

				try {
					retVal = method.invoke(object, args);
					
				} catch (Exception e) {
						// Takes the first non-empty of the localized message, the plain message
						// and the cause's text.
						String desc = e.getLocalizedMessage();
						
						if(!MOMLMisc.isNotEmpty(desc)) {
				         	desc = e.getMessage();
				         }

						if (!MOMLMisc.isNotEmpty(desc))
							desc = e.getCause().toString();

						String title = cx.getSrcFileInfo() + ": ";
						title += getUiClass(object)+"."+funcName+"("+args.length+" parameters)\n";
						
						desc = title + "error: "+desc;
						error = new ErrorInfo("script.exceptionInFunction", desc);	
						
						MOMLContextManager.getInstance().getMomlContext(getId()).getErrorManager().addError(error);
					}
				fillCallbackArgs(result, retVal, objects);
			} else if(!invokeAttributeAccessor(object, funcName, objects, args, result)) {
				String desc = cx.getSrcFileInfo() + ": ";
				desc += getUiClass(object)+"."+funcName+"("+args.length+" parameters)";
				
				error = new ErrorInfo("script.methodNotFound", desc);
				MOMLContextManager.getInstance().getMomlContext(getId()).getErrorManager().addError(error);
			}
			
		} catch ( Exception e){
			e.printStackTrace();
		}
				
		return result;
	}
	
	
	/**
	 * For a BaseControlLayout, sets bit 1 of its function-call type for the length of the call and
	 * restores the saved value, e.g. 2 becomes 3 during the call and 2 afterwards. callObject
	 * catches every Exception, so the restore runs unless an Error escapes.
	 */
	public Object[] callObjectFunctionForJni( CallContext cx, Object obj, String funcName, Object[] out, Object[] args) 
	{
		BaseControlLayout layout = null;
		if( obj instanceof BaseControlLayout )
		{
			layout = (BaseControlLayout)obj;
		}
		
		int funcType = 0;
		if( layout != null )
		{
			funcType = layout.getFunctionCallType();
			layout.setFunctionCallType(funcType | 1);
		}
		Object[] ret = callObject(cx, obj , funcName, out, args );
		
		if( layout != null )
		{
			layout.setFunctionCallType( funcType  );
		}
		return ret;
	}
	
	

	/**
	 * Ids starting with root are looked up as root views, others from the call context; any
	 * exception, including one from a null id, returns null.
	 */
	public MOMLUIFrameLayout findByMOMLViewForJni( CallContext cx, String id )
	{
		try
		{

			if( id.startsWith("root"))
			{
				return this.getUIManager().findRootUIView(id);
			}
			return getUIManager().findUIViewInContext(cx, id, false);
		} catch (Exception e) {
			
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	
	public static Method findMethod(Object obj, final String funcName,
			ObjectApiInfo apiInfo, int argCount) {
		return MOMLContextImpl.findMethod(obj, funcName, apiInfo, argCount);
	}
	
	public static Object[] castParametersToProperTypes(Method method,
			Object[] parameters) {
		
		return MOMLContextImpl.castParametersToProperTypes(method, parameters);
	}
	
	/**
	 * Returns a new array one longer with the call context first, e.g. [a, b] becomes [cx, a, b];
	 * ctx is not read.
	 */
	public static Object[] getParametersWithCallContext( MOMLContext ctx , CallContext context, Object[] args )
	{
		Object[] result = new Object[args.length + 1 ];
		
		result[0] = context;
		for( int i = 1; i < result.length ; i++ )
		{
			result[i] = args[i-1];				
		}
		
		return result;		
	}

	/**
	 * A missing name gives resource id 0, whose lookup throws, so the default is returned; any
	 * other exception also returns the default.
	 */
	public String getResourceString(String name, String defaultValue) {
		int resId = 0;
		try {
			resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
			return context.getResources().getString(resId);
		} 
		catch (Exception e) {
			return defaultValue;
		}
		
	}
	
	
	@Override
	public MOMLUIManager getUIManager() {
		return super.getUIManager();
	}
	
	/**
	 * Get the action manager.
	 */
	@Override
	public BackKeyDispatcher getActionHistoryManager() {
		return super.getActionHistoryManager();
	}
	
	public ResourceManager getResourceManager() {
		return getResFileManager();
	}
	
	/**
	 * Takes the source file info of the script call now running, or none when there is no call
	 * context.
	 */
	public void setError(String msgId, String msgFormat, String msgParams) {
		CallContext cx = ScriptParser.getCurrentCallContext();
		setError(msgId, msgFormat, msgParams, cx != null ? cx.getSrcFileInfo() : null);
	}
	
	/**
	 * A non-empty file info is put before the parameters, e.g. info and msg give info: msg.
	 */
	public void setError(String msgId, String msgFormat, String msgParams, String scriptFileInfo) {
		String strErrMsg = msgParams;
		
		if (MOMLMisc.isNotEmpty(scriptFileInfo)) {
			strErrMsg = scriptFileInfo + ": " + strErrMsg;
		}
		
		ErrorInfo error = new ErrorInfo(msgId, msgFormat, strErrMsg);
		getErrorManager().addError(error);
	}
	
	public int setDeprecatedError(String msgId, String msgParams) {
		return getErrorManager().reportDeprecated(msgId, msgParams);
	}
	
	public int nativeShowErrorMessage(String scriptStack, String msgId,	String msgFormat) {
		ErrorInfo error = new ErrorInfo(scriptStack, msgId, msgFormat);
		return getErrorManager().addError(error);
	}
	
	public boolean requestPermission( String permission , String description ){
		
		return getPermissionManager().requestPermission(permission, description );
	}
	
	public boolean requestPermissions( String[] permissions , String description ){
		
		return getPermissionManager().requestPermissions(permissions, description );
	}
	
	public String getPermissionStatus( String permission ){
		return getPermissionManager().checkPermission(permission);
	}

}
