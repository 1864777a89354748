package net.taldatec.wet.liverdoctor_d.Activity.Myself;

/**
 * 专业认证 from the start (certifying, or certifying again after the review refused it): the papers
 * of IDCardUplodActivity, starting with none.
 */
public class IDCardUpStuActivity extends IDCardUplodActivity {

    @Override
    protected String title() {
        return "专业认证";
    }

    @Override
    protected boolean keepsPapers() {
        return false;
    }
}
