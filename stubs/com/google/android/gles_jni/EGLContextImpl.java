/*
 * Gives a GL whose every call is recorded as text into EGLImpl.calls and returns 0, false or null.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the device's EGL context (the real one builds a native GL): its GL is a GL10 and
 * GL11 that records each call, with arrays and buffers by their contents, into EGLImpl's frame.
 * glGen* hands out fresh names. A call on a thread where this context is not current throws, where
 * a device would ignore it.
 */
public class EGLContextImpl extends EGLContext {

	private static int names;
	private final GL gl = (GL) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
			(proxy, method, args) -> call(method, args));

	public EGLContextImpl(long handle) {
	}

	@Override
	public GL getGL() {
		return gl;
	}

	private Object call(Method method, Object[] args) {
		if (EGLImpl.current.get() != this)
			throw new IllegalStateException(method.getName() + " without a current context");
		if (method.getName().startsWith("glGen") && args[1] instanceof int[])
			for (int i = 0; i < (int) args[0]; i++)
				((int[]) args[1])[(int) args[2] + i] = ++names;
		StringBuilder text = new StringBuilder(method.getName()).append('(');
		for (int i = 0; args != null && i < args.length; i++)
			text.append(i > 0 ? ", " : "").append(text(args[i]));
		EGLImpl.calls.add(text.append(')').toString());
		Class<?> type = method.getReturnType();
		// A query such as glIsEnabled always gives false here, where a real GL reports its state.
		return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
	}

	private static String text(Object arg) {
		if (arg instanceof int[])
			return Arrays.toString((int[]) arg);
		if (arg instanceof float[])
			return Arrays.toString((float[]) arg);
		if (arg instanceof FloatBuffer) {
			FloatBuffer buffer = ((FloatBuffer) arg).duplicate();
			float[] contents = new float[buffer.remaining()];
			buffer.get(contents);
			return Arrays.toString(contents);
		}
		return String.valueOf(arg);
	}
}
