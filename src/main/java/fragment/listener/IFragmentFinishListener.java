/*
 * Declares a single finish callback whose boolean argument flags a pop.
 */
package fragment.listener;

public interface IFragmentFinishListener {
	public void onFragmentFinished(boolean isPop);
}
