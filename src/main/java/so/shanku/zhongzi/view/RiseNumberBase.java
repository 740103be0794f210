package so.shanku.zhongzi.view;

/**
 * Contract for a counting-number view: set a target and duration (both chainable), set an end
 * listener, then call start.
 */
public interface RiseNumberBase {
	public RiseNumberTextView withNumber(float number);

	public RiseNumberTextView setDuration(long duration);

	public void setOnEnd(RiseNumberTextView.EndListener callback);

	public RiseNumberTextView withNumber(int number);

	public void start();
}
