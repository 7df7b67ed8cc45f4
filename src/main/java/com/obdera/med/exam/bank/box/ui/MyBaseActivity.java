/*
 * Base activity that tracks the resumed instance in a static field and offers showFragment, which
 * shows a fragment named by its class name in a container. Fragments are looked up by tag or
 * created by reflection, and the supplied arguments and the caller fragment are copied into a new
 * Bundle. BoxConstants.enabled selects between hide, show and add handling or plain replace.
 */
package com.obdera.med.exam.bank.box.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.box.constants.BoxConstants;

/**
 * 基础Activity
 */
public abstract class MyBaseActivity extends AppBaseActivity {

	/**
	 * Set in onResume and cleared in onPause, so it is null while no subclass is in the
	 * foreground.
	 */
	public static MyBaseActivity currentActivity = null;

	public void setCurrentActivity(MyBaseActivity activity) {
		currentActivity = activity;
	}

	public static MyBaseActivity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	protected void onResume() {
		currentActivity = this;
		super.onResume();
	}

	@Override
	protected void onPause() {
		currentActivity = null;
		super.onPause();
	}

	/**
	 * fragment 跳转
	 * 
	 * @param containerViewId
	 *            容器
	 * @param fragmentTag
	 *            fragmentName
	 * @param arguments
	 *            数据
	 * @param animation
	 *            动画
	 * @param replace
	 *            是否替换
	 */
	public void showFragment(BaseFragment baseFragment, int containerViewId,
			String fragmentTag, Bundle arguments, boolean animation,
			boolean replace) {
		// 复制一份参数
		Bundle util = new Bundle();
		// The arguments are copied into util so the caller's Bundle is not changed when
		// "currentFragment" is added.
		if (arguments != null) {
			util.putAll(arguments);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (animation) {
			transaction
					.setCustomAnimations(
							R.anim.in_from_right,
							R.anim.out_to_left,
							R.anim.trans_to_left,
							R.anim.trans_to_right);
		}
		if (BoxConstants.enabled && baseFragment != null) {
			transaction.hide(baseFragment);
		}
		Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (targetFragment == null) {
			// fragmentTag must be a fully qualified Fragment class name with a public no-argument
			// constructor; if loading or instantiation fails, the exception is printed,
			// targetFragment stays null and the transaction still commits its other steps.
			try {
				targetFragment = (Fragment) Class
						.forName(fragmentTag)
						.newInstance();

				if (BoxConstants.enabled) {
					if (replace) {
						// replace is given no tag, so only fragments added in the add branch can
						// be found again by findFragmentByTag.
						transaction.replace(
								containerViewId, targetFragment);
					} else {
						transaction.add(containerViewId,
								targetFragment, fragmentTag);
					}
				} else {
					transaction.replace(containerViewId, targetFragment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (BoxConstants.enabled) {
				if (replace) {
					try {
						targetFragment = (Fragment) Class
								.forName(fragmentTag)
								.newInstance();
						transaction.replace(
								containerViewId, targetFragment);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					transaction.show(targetFragment);
				}
			} else {
				// With the flag off, an already visible fragment is left in place, though the
				// transaction is still put on the back stack.
				if (!targetFragment.isVisible()) {
					transaction.replace(containerViewId, targetFragment);
				}
			}
		}
		
		transaction.addToBackStack(null);
		if (baseFragment != null) {
			util.putParcelable("currentFragment", baseFragment);
		}
		if (targetFragment != null) {
			// An added fragment has its existing Bundle cleared and refilled rather than replaced;
			// if it has none, no arguments reach it.
			if (targetFragment.isAdded()) {
				Bundle args = targetFragment.getArguments();
				if (args != null) {
					args.clear();
					args.putAll(util);
				}
			} else {
				targetFragment.setArguments(util);
			}
		}
		// Committing this way does not throw after state is saved, but the change can be lost if
		// the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Defaults replace to false.
	 */
	public void showFragment(BaseFragment baseFragment, int containerViewId,
			String fragmentTag, Bundle arguments, boolean animation) {
		showFragment(baseFragment, containerViewId, fragmentTag, arguments,
				animation, false);
	}
}
