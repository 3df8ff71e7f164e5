/*
 * Wraps Java reflection for the Crashlytics probes. forName returns null instead of throwing
 * ClassNotFoundException, while the invoke helpers let lookup, access and invocation exceptions
 * reach the caller.
 */
package kr.co.callalin.npaccount.crashlytics;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public class NXPCrashlyticsReflectionUtil {

	static Class forName(@NonNull String className) {
		Class result = null;
		try {
			result = Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}

		return result;
	}

	/**
	 * The method is found on the receiver's runtime class with getMethod, so only public methods,
	 * including inherited ones, match. A null paramTypeArray means a method with no parameters.
	 */
	static Object invokeInstanceMethod(@NonNull Object object, @NonNull String methodName, Class[] paramTypeArray, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		return invokeMethod(object.getClass(), methodName, object, paramTypeArray, params);
	}

	/**
	 * invoke wraps any exception thrown by the target method in InvocationTargetException.
	 */
	private static Object invokeMethod(@NonNull Class<?> objectClass, @NonNull String methodName, Object object, Class[] paramTypeArray, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		return objectClass.getMethod(methodName, paramTypeArray).invoke(object, params);
	}

	/**
	 * Passes a null receiver, which works only for static methods. Class.forName here throws for a
	 * missing class instead of returning null.
	 */
	static Object invokeStaticMethod(@NonNull String className, @NonNull String methodName, Class[] paramTypeArray, Object... params) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		return invokeMethod(Class.forName(className), methodName, null, paramTypeArray, params);
	}

}
