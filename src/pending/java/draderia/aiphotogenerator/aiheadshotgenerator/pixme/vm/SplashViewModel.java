/*
 * Tracks the intro goal the user picked in selectedGoal (0 for none, 1 to 3 for a choice) and
 * turns it, together with a guide page number, into a bit flag, a title string and analytics
 * events. Each method reads the current LiveData value, so the goal must be set before they give
 * goal-specific results; with no goal they return 0, return an empty string or track nothing. Page
 * 2 is handled apart from every other page number, which all share one branch.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import analytics.Analytics;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SplashGuideActivity;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import config.AppConfig;
import config.GuideTest;

import events.EventGroup;

import checks.KotlinIntrinsics;

import settings.ConfigReader;

public final class SplashViewModel extends BaseViewModel {

    public final MutableLiveData<Integer> selectedGoal;

    public int pageIndex;

    public SplashViewModel(Application application) {
        super(application);
        // Starts at 0 so isGoalSet is false until the user chooses a goal.
        this.selectedGoal = new MutableLiveData<>(Integer.valueOf(0));
        KotlinIntrinsics.checkNotNullParameter("app", application);
    }

    /**
     * Both null and 0 count as no goal.
     */
    public static boolean isGoalSet(Integer num) {
        return num != null && num.intValue() != 0;
    }

    /**
     * Bit flag for the selected goal; page 2 uses the lower bit of each pair.
     */
    public final int getGoalFlags(int page) {
        Integer num = (Integer) this.selectedGoal.getValue();
        int flags = 0;
        // Goal 1 yields 4 on page 2 and 8 on any other page; goal 2 yields 16 or 32 and goal 3
        // yields 64 or 128, so each goal and page pair has its own bit.
        if (num != null && num.intValue() == 1) {
            if (page != 2) {
                flags = 8;
            }
            return page == 2 ? 4 : flags;
        }
        if (num != null && num.intValue() == 2) {
            if (page != 2) {
                flags = 32;
            }
            return page == 2 ? 16 : flags;
        }
        if (num != null && num.intValue() == 3) {
            return page == 2 ? 64 : 128;
        }
        return 0;
    }

    public final String getGuideTitle(SplashGuideActivity splashGuideActivity, int page) {
        String str;
        Integer num = (Integer) this.selectedGoal.getValue();
        // Each goal has two string resources, one for page 2 and one for all other pages; a null
        // or unknown goal returns an empty string.
        if (num == null || num.intValue() != 1) {
            if (num == null || num.intValue() != 2) {
                if (num == null || num.intValue() != 3) {
                    return "";
                }
                if (page == 2) {
                    str = splashGuideActivity.getString(2131820740);
                } else {
                    str = splashGuideActivity.getString(2131820741);
                }
                // checkNotNull throws if the resource lookup yields null, so callers never receive
                // a null title.
                KotlinIntrinsics.checkNotNull(str);
                return str;
            }
            if (page != 2) {
                str = splashGuideActivity.getString(2131820739);
                KotlinIntrinsics.checkNotNull(str);
                return str;
            }
            str = splashGuideActivity.getString(2131820962);
            KotlinIntrinsics.checkNotNull(str);
            return str;
        }
        if (page == 2) {
            str = splashGuideActivity.getString(2131820742);
        } else {
            str = splashGuideActivity.getString(2131820743);
        }
        KotlinIntrinsics.checkNotNull(str);
        return str;
    }

    public final void trackIntroPage(int page) {
        Integer num = (Integer) this.selectedGoal.getValue();
        // This is the default event name; only goal 1 on page 2 falls back to it when the test
        // variant is neither 1 nor 2.
        String str = "IntroPage1";
        if (num == null || num.intValue() != 1) {
            if (num == null || num.intValue() != 2) {
                if (num != null && num.intValue() == 3) {
                    // Page 2 logs the goal event first, then the first social intro event.
                    if (page == 2) {
                        EventGroup userFlow = EventGroup.UserFlow;
                        Analytics.track(userFlow, "GoalSocial");
                        Analytics.track(userFlow, "IntroPageSocial1");
                        return;
                    }
                    Analytics.track(EventGroup.UserFlow, "IntroPageSocial2");
                    return;
                }
                return;
            }
            if (page == 2) {
                EventGroup userFlow2 = EventGroup.UserFlow;
                Analytics.track(userFlow2, "GoalDate");
                // Load the guide test variant lazily from config
                if (GuideTest.variant.length() == 0) {
                    // GuideTest.variant is a shared static, so once read it is reused by later
                    // calls; the config default "0" selects the plain IntroPage2 name.
                    AppConfig.init();
                    GuideTest.variant = ConfigReader.read("user_guide_test", "0");
                }
                if (KotlinIntrinsics.areEqual(GuideTest.variant, "1")) {
                    str = "IntroPage2_A";
                } else if (KotlinIntrinsics.areEqual(GuideTest.variant, "2")) {
                    str = "IntroPage2_B";
                } else {
                    str = "IntroPage2";
                }
                Analytics.track(userFlow2, str);
                return;
            }
            Analytics.track(EventGroup.UserFlow, "IntroPage2a");
            return;
        }
        if (page == 2) {
            EventGroup userFlow3 = EventGroup.UserFlow;
            Analytics.track(userFlow3, "GoalJob");
            // Load the guide test variant lazily from config
            if (GuideTest.variant.length() == 0) {
                // This is the same lazy read as the goal 2 branch; variant "1" or "2" selects the
                // A or B event, and anything else keeps IntroPage1.
                AppConfig.init();
                GuideTest.variant = ConfigReader.read("user_guide_test", "0");
            }
            if (KotlinIntrinsics.areEqual(GuideTest.variant, "1")) {
                str = "IntroPage1_A";
            } else if (KotlinIntrinsics.areEqual(GuideTest.variant, "2")) {
                str = "IntroPage1_B";
            }
            Analytics.track(userFlow3, str);
            return;
        }
        // Goal 1 on any page other than 2.
        Analytics.track(EventGroup.UserFlow, "IntroPage1a");
    }
}
