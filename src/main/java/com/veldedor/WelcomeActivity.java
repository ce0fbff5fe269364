/*
 * Runs a three-page onboarding pager whose images follow the current night mode. Next advances one
 * page, and Skip leaves onboarding. findViews must run before setupClickListeners and
 * setupViewPager, which use the views it finds. The page-change listener hides Next on the last
 * page and sets the title and subtitle for each page. Skip records the choice in the session, then
 * goes home if either location permission is granted and to the permission screen otherwise.
 */
package com.veldedor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.veldedor.adapter.OnboardingAdapter;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

public class WelcomeActivity extends BaseActivity {
     private ViewPager viewPager;
     private OnboardingAdapter onboardingAdapter;
     private CustomFontTextView titleText, subtitleText;
     private CustomFontButton skipButton, nextButton;
     private int[] slideImages;

     private void makeStatusBarTransparent() {
          // The status bar color can be set only from Lollipop on; older versions keep the default
          // bar.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               Window window = getWindow();
               window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
               window.setStatusBarColor(Color.TRANSPARENT);
          }
     }

     private void setupViewPager() {
          // Masks uiMode to its night bits. Only night-yes selects the dark images, so undefined
          // or no night mode uses the light set.
          int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
          if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
               slideImages = new int[]{R.drawable.wc_img_dark_1, R.drawable.wc_img_dark_2, R.drawable.wc_img_dark_3};
          } else {
               slideImages = new int[]{R.drawable.wc_img_white_1, R.drawable.wc_img_white_2, R.drawable.wc_img_white_3};
          }
          makeStatusBarTransparent();
          onboardingAdapter = new OnboardingAdapter(this, slideImages);
          viewPager.setAdapter(onboardingAdapter);

          viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
               @Override
               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               }

               @Override
               public void onPageSelected(int position) {
                    // Hides Next on the last page, for example position 2 when the adapter reports
                    // three pages.
                    if (position == onboardingAdapter.getCount() - 1) {
                         nextButton.setVisibility(View.GONE);
                    } else {
                         nextButton.setVisibility(View.VISIBLE);
                    }
                    // Page numbers are passed 1-based, so position 0 asks for page 1. This
                    // listener runs only on page changes, so the first page's text comes from the
                    // layout.
                    titleText.setText(CommonUtils.getWelcomeTitle(position + 1, WelcomeActivity.this));
                    subtitleText.setText(CommonUtils.getWelcomeSubTitle(position + 1, WelcomeActivity.this));
               }

               @Override
               public void onPageScrollStateChanged(int state) {

               }
          });
     }

     /**
      * Empty, so the back-navigation hook does nothing on this screen.
      */
     @Override
     protected void navigateBack() {

     }

     protected void findViews() {
          viewPager = findViewById(R.id.view_pager);
          titleText = findViewById(R.id.tvTitle);
          subtitleText = findViewById(R.id.tvSubTitle);
          skipButton = findViewById(R.id.btnSkip);
          nextButton = findViewById(R.id.btnNext);
          // The Skip text color is set at runtime from AppColors, overriding the layout.
          skipButton.setTextColor(AppColors.primaryColor);
     }

     protected void setupClickListeners() {
          skipButton.setOnClickListener(this);
          nextButton.setOnClickListener(this);
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // requestWindowFeature must come before setContentView, or the framework throws.
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          setContentView(R.layout.activity_welcome);
          findViews();
          setupClickListeners();
          setupViewPager();
     }

     @Override
     public void onClick(View view) {
          int id = view.getId();
          if (id == R.id.btnSkip) {
               sessionManager.setWelcomeSkipped(true);
               // Either coarse or fine location access is enough to go straight home.
               if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                       || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    goToHomeActivity();
               } else {
                    goToPermissionActivity();
               }
          } else if (id == R.id.btnNext) {
               // setCurrentItem clamps out-of-range indexes, and Next is hidden on the last page,
               // so this never moves past the end.
               viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
          }
     }
}
