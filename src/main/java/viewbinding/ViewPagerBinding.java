package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/**
 * <p>Android View Binding class.</p>
 */
public final class ViewPagerBinding implements ViewBinding {

    /**
     * Only rootPager is returned by getRoot(); surveyPager is held for direct access and is not
     * the binding's root.
     */
    @NonNull
    public final ViewPager2 rootPager;

    @NonNull
    public final ViewPager2 surveyPager;


    public ViewPagerBinding(@NonNull ViewPager2 rootPager,
                            @NonNull ViewPager2 surveyPager) {
        this.rootPager = rootPager;
        this.surveyPager = surveyPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Callers attach or inflate through this view, so it must be the top of the layout, never
        // the inner pager.
        return rootPager;
    }

    /**
     * The layout's root is the only pager, so it is both rootPager and surveyPager.
     */
    @NonNull
    public static ViewPagerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        ViewPager2 surveyPager = (ViewPager2) rootView;
        return new ViewPagerBinding(surveyPager, surveyPager);
    }
}
