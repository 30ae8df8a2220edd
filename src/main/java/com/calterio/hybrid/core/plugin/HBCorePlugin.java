/*
 * Built-in "core" script module whose one call, checkNativeAPIs, reports every registered plugin
 * module and its annotated methods as a JSON string. onJSCall routes on the method name, and the
 * report is built by reflecting over each plugin class that HybridConfig returns.
 */
package com.calterio.hybrid.core.plugin;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.calterio.hybrid.core.annotation.JSCallMethod;
import com.calterio.hybrid.core.annotation.JSCallModule;
import com.calterio.hybrid.core.config.HybridConfig;
import com.calterio.hybrid.core.model.JSCallbackModel;

import java.lang.reflect.Method;

@JSCallModule(name = "core")
public class HBCorePlugin extends JSPluginModule {

	private static final String CHECK_NATIVE_APIS = "checkNativeAPIs";
	
	public HBCorePlugin(WebView webView) {
		super(webView);
	}

	@JSCallMethod(method = CHECK_NATIVE_APIS)
	private String checkNativeAPIs() {
		JsonObject allModules = new JsonObject();
		for (String moduleName : HybridConfig.getAllModules()) {
			Class<?> clazz = HybridConfig.getPluginClass(moduleName);
			JsonObject moduleProps = new JsonObject();
			JsonObject moduleApis = new JsonObject();
			// getDeclaredMethods includes private methods, such as checkNativeAPIs itself, but not
			// inherited ones.
			Method[] methods = clazz.getDeclaredMethods();
			for (Method method : methods) {
				JSCallMethod anno = method.getAnnotation(JSCallMethod.class);
				if (anno != null) {
					JsonObject methodProps = new JsonObject();
					String supportCallback = anno.callback();
					// "none" marks a method without callback support, so the callback_type key is
					// left out for it.
					if (!"none".equals(supportCallback)) {
						methodProps.addProperty("callback_type", supportCallback);
					}
					// 1 when the method returns a value and 0 for void; for example,
					// checkNativeAPIs returns String, so it is reported with sync_return 1.
					methodProps.addProperty("sync_return", (method.getReturnType() != Void.TYPE) ? 1 : 0);
					// An empty method name in the annotation falls back to the Java method name.
					String methodName = TextUtils.isEmpty(anno.method()) ? method.getName() : anno.method();
					moduleApis.add(methodName, methodProps);
				}
			}
			moduleProps.add("methods", moduleApis);
			allModules.add(moduleName, moduleProps);
		}

		return allModules.toString();
	}

	@Override
	public String onJSCall(String method, JsonObject params, JSCallbackModel model) {
		// Any other method name falls through and returns null.
		if (CHECK_NATIVE_APIS.equals(method)) {
			return checkNativeAPIs();
		}

		return null;
	}

}
