package component.common;

import android.support.v4.view.ViewPager;

/**
 * Page indicator that can be bound to a {@link ViewPager}.
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
	/**
	 * Bind the indicator to a ViewPager.
	 *
	 * @param view ViewPager
	 */
	public void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 *
	 * @param view ViewPager
	 * @param initialPosition position
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * <p>
	 * Set the current page of both the ViewPager and indicator.
	 * </p>
	 *
	 * <p>
	 * This <strong>must</strong> be used if you need to set the page before the
	 * views are drawn on screen (e.g., default start page).
	 * </p>
	 *
	 * @param item page
	 */
	public void setCurrentItem(int item);
	
	/**
	 * No contract is documented for this method, so each implementation decides how to refresh.
	 * Page change callbacks come through the inherited OnPageChangeListener.
	 */
	public void notifyDataSetChanged();
}
