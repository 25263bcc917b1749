// Stand-in for MagicIndicator's IPagerNavigator (hackware1993 MagicIndicator, not served):
// the view a MagicIndicator holds, told about attach/detach, data changes and page movement.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
