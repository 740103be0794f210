/*
 * Creates the shared toast in onCreate. Each time content is set through any setContentView
 * overload, it also fills @ViewInject fields by reflection. injectViews walks from the runtime
 * class up to, but not including, this class, and gives each annotated field the view with the
 * annotation's id. It then wires click, item-click and item-long-click listeners to public handler
 * methods found with getMethod. Those listeners call back through invoke, which rethrows the
 * handler's own exception. Annotated fields stay null until setContentView has run.
 */
package so.shanku.zhongzi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;

import aym.view.toast.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 所有界面的基类：提供 toast，并在 setContentView 之后按 {@link ViewInject} 注入控件和事件。
 * 
 * onCreate 不设置任何内容，子类可以在 super.onCreate 之前调用 requestWindowFeature。
 */
public class IntrusionActivity extends Activity {
	protected Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = new Toast(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs only after the content view exists, because findViewById finds nothing
		// before then.
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	/**
	 * 从当前类一直到 IntrusionActivity，为每个带 @ViewInject 的字段找到控件并赋值，再绑定 click、itemClick、itemLongClick
	 * 指定的方法。指定的方法不存在时不绑定。
	 */
	private void injectViews() {
		Class<?> clazz = getClass();
		// Stopping at IntrusionActivity skips the fields of this class and of Activity. Walking up
		// the superclasses also injects fields declared in intermediate base screens.
		while (clazz != null && clazz != IntrusionActivity.class) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					// The field is assigned even when the id is missing from the layout, which
					// leaves it null, and no listeners are wired for it.
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view == null) {
					continue;
				}
				setClick(view, inject.click());
				if (view instanceof AdapterView) {
					setItemClick((AdapterView<?>) view, inject.itemClick());
					setItemLongClick((AdapterView<?>) view, inject.itemLongClick());
				}
			}
			clazz = clazz.getSuperclass();
		}
	}

	private void setClick(View view, String methodName) {
		if (methodName == null || methodName.length() == 0) {
			return;
		}
		Method method = findMethod(methodName, View.class);
		// A handler that takes a View is preferred. A no-argument method of the same name is used
		// only when no View overload exists.
		final boolean withView = method != null;
		if (method == null) {
			method = findMethod(methodName);
		}
		if (method == null) {
			return;
		}
		final Method handler = method;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (withView) {
					invoke(handler, v);
				} else {
					invoke(handler);
				}
			}
		});
	}

	private void setItemClick(AdapterView<?> view, String methodName) {
		if (methodName == null || methodName.length() == 0) {
			return;
		}
		// Item handlers must be public and have exactly the (AdapterView, View, int, long)
		// signature, because getMethod only sees public members. Any other shape is not bound.
		final Method handler = findMethod(methodName, AdapterView.class, View.class, int.class, long.class);
		if (handler == null) {
			return;
		}
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				invoke(handler, parent, v, position, id);
			}
		});
	}

	private void setItemLongClick(AdapterView<?> view, String methodName) {
		if (methodName == null || methodName.length() == 0) {
			return;
		}
		final Method handler = findMethod(methodName, AdapterView.class, View.class, int.class, long.class);
		if (handler == null) {
			return;
		}
		view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				invoke(handler, parent, v, position, id);
				// Returning true marks the long press as consumed, so no item click follows it.
				return true;
			}
		});
	}

	private Method findMethod(String name, Class<?>... parameterTypes) {
		try {
			// getClass() is the runtime subclass, so handlers declared there or inherited by it
			// are found.
			Method method = getClass().getMethod(name, parameterTypes);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private void invoke(Method method, Object... args) {
		try {
			method.invoke(this, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// Unwrapping the cause lets a handler's RuntimeException or Error surface as itself
			// rather than wrapped in InvocationTargetException. Checked causes are wrapped in a
			// RuntimeException.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
