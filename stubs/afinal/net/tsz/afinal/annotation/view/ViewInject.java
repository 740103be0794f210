// Stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject (the afinal library is not served
// by any registry). Only the annotation; IntrusionActivity does the injection.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is filled with findViewById(id) after setContentView, and names the
 * handler methods wired to the view.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/** The view's id. */
	public int id();

	/** Name of a method (View) called on click. */
	public String click() default "";

	/** Name of a method (AdapterView, View, int, long) called on an item click. */
	public String itemClick() default "";

	/** Name of a method (AdapterView, View, int, long) called on an item long click. */
	public String itemLongClick() default "";
}
