/*
 * Subclass of UserProfileFragment that adds only a public TAG constant.
 */
package function.tournament.fragment;

public class RecommendProfileFragment extends UserProfileFragment {

    public static final String TAG = "RecommendProfileFragment";
}
