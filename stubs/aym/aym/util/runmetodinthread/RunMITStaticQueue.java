// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.runmetodinthread;

import java.lang.reflect.Method;

/**
 * 调用类的静态方法 cls.methodName(parms...), 方法按名称和参数个数查找.
 */
public class RunMITStaticQueue extends RunMITQueue {
	private Class<?> cls;
	private String methodName;
	private Object[] parms = new Object[0];

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setParms(Object[] parms) {
		this.parms = parms;
	}

	@Override
	Object run() throws Exception {
		for (Method m : cls.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(methodName) && types.length == parms.length) {
				Object[] args = new Object[parms.length];
				for (int i = 0; i < args.length; i++) {
					args[i] = convert(parms[i], types[i]);
				}
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + methodName + " with " + parms.length + " parameters");
	}

	/** 数字参数转为方法参数的数字类型 */
	private static Object convert(Object value, Class<?> type) {
		if (!(value instanceof Number)) {
			return value;
		}
		Number n = (Number) value;
		if (type == long.class || type == Long.class) {
			return n.longValue();
		} else if (type == int.class || type == Integer.class) {
			return n.intValue();
		} else if (type == double.class || type == Double.class) {
			return n.doubleValue();
		} else if (type == float.class || type == Float.class) {
			return n.floatValue();
		} else if (type == short.class || type == Short.class) {
			return n.shortValue();
		} else if (type == byte.class || type == Byte.class) {
			return n.byteValue();
		}
		return value;
	}
}
