/*
 * Decides how the profile-development tiles look, and whether the user may leave, from the
 * onboarding answers UserManager reports. On each resume it greys completed tiles and enables them
 * only when config allows reopening. It blocks back press until every step is done; pausing or
 * tapping a tile lifts that block. Tile taps navigate through the activity's IGoToScreen. The
 * static openNextScreen walks the same steps in a fixed order and opens the first unfinished one.
 */
package com.brarera.iqos.main.fragments.profile_development;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

public class ProfileDevelopmentMainPresenterImpl extends AbstractPresenter<ProfileDevelopmentMainView>
		implements ProfileDevelopmentMainPresenter {

	ProfileDevelopmentMainPresenterImpl(ProfileDevelopmentMainView view) {
		super(view);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onResume() {
		// Recomputed on every resume, so the tiles reflect answers given on screens opened from
		// here.
		initAnswerState();
	}

	@Override
	public void onPause() {
		// Releases the block while another screen is on top; initAnswerState sets it again on
		// return.
		setBlockBackPress(false);
	}

	private void initAnswerState() {
		UserManager manager = UserManager.getInstance();
		ConfigurableImageView smokesPerDayImage = getView().getSmokesPerDayImage();
		ConfigurableImageView interestsImage = getView().getInterestsImage();
		ConfigurableImageView pairImage = getView().getPairIqosImage();

		boolean smokesPerDayCompleted = manager.smokesPerDayAnswered();
		// The heated-stick answer only counts when a COMBUSTIBLE_CONSUMPTION section is
		// configured; without that section, this part is treated as done.
		boolean combustibleConsumptionCompleted =
				manager.heatSticksPerDayAnswered() || !isCombustibleConsumptionConfigPresent();
		if (smokesPerDayCompleted && combustibleConsumptionCompleted) {
			applyGrayscale(smokesPerDayImage);
			// A completed tile stays grey and is clickable only if its control map allows
			// reopening.
			smokesPerDayImage.setEnabled(isAllowReopen("SMOKES_PER_DAY_TILE"));
		} else {
			removeColorFilter(smokesPerDayImage);
			smokesPerDayImage.setEnabled(true);
		}

		boolean interestsCompleted = manager.interestsAnswered();
		if (interestsCompleted) {
			applyGrayscale(interestsImage);
			interestsImage.setEnabled(isAllowReopen("INTERESTS_TILE"));
		} else {
			removeColorFilter(interestsImage);
			interestsImage.setEnabled(true);
		}

		// Pairing counts as done when a device exists, BLE is unsupported, or pairing was skipped.
		// For example, a phone without BLE shows this tile grey even with no device.
		boolean pairIqosCompleted =
				manager.hasDevice() || !DeviceManager.getInstance().hasBLESupport() || manager.isPairingSkipped();
		if (pairIqosCompleted) {
			applyGrayscale(pairImage);
			pairImage.setEnabled(isAllowReopen("PAIR_IQOS_TILE"));
		} else {
			removeColorFilter(pairImage);
			pairImage.setEnabled(true);
		}

		boolean allCompleted =
				smokesPerDayCompleted && combustibleConsumptionCompleted && interestsCompleted && pairIqosCompleted;
		// Example: smokes and interests answered, but no device, BLE supported and no skip, gives
		// allCompleted false, so back press stays blocked.
		setBlockBackPress(!allCompleted);
	}

	private void setMenuEnabled(boolean enabled) {
		Activity activity = getActivity();

		if (activity instanceof GlobalActivity) {
			((GlobalActivity) activity).setMenuEnabled(enabled);
		}
	}

	public static boolean isCombustibleConsumptionConfigPresent() {
		return ConfigurationManager.getInstance().getSection("COMBUSTIBLE_CONSUMPTION") != null;
	}

	private boolean isAllowReopen(String controlMapKey) {
		Map controlMap = ConfigurationManager.getInstance()
				.getControlMap(getView().getConfigSection(), controlMapKey);
		// A missing control map allows reopening. A present map needs allow_reopen to equal
		// Boolean.TRUE, so an absent key or a string value leaves the tile disabled.
		return controlMap == null || Boolean.TRUE.equals(controlMap.get("allow_reopen"));
	}

	private void applyGrayscale(ImageView imageView) {
		imageView.setColorFilter(getGrayscaleColorFilter());
	}

	private ColorFilter getGrayscaleColorFilter() {
		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0 removes all colour, which renders the tile image in greyscale.
		colorMatrix.setSaturation(0);
		return new ColorMatrixColorFilter(colorMatrix);
	}

	private void removeColorFilter(ImageView imageView) {
		imageView.setColorFilter(null);
	}

	@Override
	public void onCloseClick() {
		onBackPressed();
	}

	@Override
	public void onSmokesPerDayClick() {
		((IGoToScreen) getActivity()).goTo("SMOKES_PER_DAY", null);
		// The block is lifted after navigating, so back from the opened screen works.
		setBlockBackPress(false);
	}

	@Override
	public void onInterestsClick() {
		((IGoToScreen) getActivity()).goTo("INTERESTS", null);
		setBlockBackPress(false);
	}

	@Override
	public void onPairClick() {
		((IGoToScreen) getActivity()).goTo("PAIR_IQOS", null);
		setBlockBackPress(false);
	}

	private void setBlockBackPress(boolean blockBackPress) {
		setBlockBackPress(getActivity(), blockBackPress);
	}

	private static void setBlockBackPress(Activity activity, boolean blockBackPress) {
		if (activity instanceof GlobalActivity) {
			((GlobalActivity) activity).setBlockBackPress(blockBackPress);
		}
	}

	/**
	 * Checks the steps in a fixed order (smokes per day, combustible consumption, interests,
	 * pairing, intro, milestones) and opens the first one not done.
	 */
	@Deprecated
	public static void openNextScreen(Activity activity) {
		if (activity instanceof IGoToScreen) {
			UserManager userManager = UserManager.getInstance();

			if (!userManager.smokesPerDayAnswered()) {
				openScreen(activity, "SMOKES_PER_DAY", null);
				return;
			} else if (!(userManager.heatSticksPerDayAnswered() || !isCombustibleConsumptionConfigPresent())) {
				openScreen(activity, "SMOKES_PER_DAY", "COMBUSTIBLE_CONSUMPTION");
				return;
			} else if (!userManager.interestsAnswered()) {
				openScreen(activity, "INTERESTS", null);
				return;
			} else if (!(userManager.hasDevice() || userManager.isPairingSkipped())) {
				openScreen(activity, "PAIR_IQOS", null);
				return;
			} else if (!UserManager.getInstance().onIntroShown()) {
				activity.getFragmentManager().popBackStack();
				openScreen(activity, "INTRO", null);
				return;
			} else if (activity instanceof GlobalActivity) {
				// If milestones were not yet shown, it pops the current screen, shows them and
				// returns. Otherwise it animates the home fragment and falls through to the back
				// press below.
				if (!GlobalActivity.isMilestonesShown) {
					((GlobalActivity) activity).setAnyOverlayContentAboveHome(false);
					activity.getFragmentManager().popBackStack();
					((GlobalActivity) activity).showMilestoneFragments();
					return;
				} else {
					((GlobalActivity) activity).setAnyOverlayContentAboveHome(false);
					((GlobalActivity) activity).animateHomeFragment();
				}
			}
		}
		// Reached when every step is done and milestones were already shown, or when the activity
		// is not an IGoToScreen.
		setBlockBackPress(activity, false);
		activity.onBackPressed();
	}

	/**
	 * Pops the current screen before going to the next, so the new section replaces it instead of
	 * stacking on it; the back-press block is then lifted.
	 */
	private static void openScreen(Activity activity, String section, String configSection) {
		activity.getFragmentManager().popBackStack();
		((IGoToScreen) activity).goTo(section, null, configSection);
		setBlockBackPress(activity, false);
	}
}
