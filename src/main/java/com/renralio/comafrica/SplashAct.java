/*
 * Shows the splash screen: a pulsing logo, a paged intro with a dot indicator, and links that open
 * the terms and privacy screens over it. Six seconds after each resume it opens the login screen
 * and finishes. The pending jump is removed on pause, stop and destroy, so leaving the screen and
 * coming back restarts the full countdown. The policy screens go on the back stack so back closes
 * them first.
 */
package com.renralio.comafrica;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.renralio.comafrica.activities.LoginAct;
import com.renralio.comafrica.adapters.ViewAdapter;
import com.renralio.comafrica.fragments.PrivacypolicyFrag;
import com.renralio.comafrica.fragments.TandCFrag;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class SplashAct extends AppCompatActivity {
    Handler handler = new Handler();
    /**
     * Delay in milliseconds before moving on to login.
     */
    int Time_Out = 6000;
    Runnable runnable;
    ViewPager viewPager;
    ViewAdapter viewAdapter;
    private TextView privacyPolicy;
    private TextView termsOfServices;
    DotsIndicator dot1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Sets light mode as the default night mode for the app.
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO);

        final ImageView img = findViewById(R.id.logo);

        // The logo scales between half and full size, 1.6 seconds each way, reversing without end.
        ValueAnimator va = ValueAnimator.ofFloat(0.5f, 1f);
        int mDuration = 1600;

        va.setDuration(mDuration);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                img.setScaleX((float) animation.getAnimatedValue());
                img.setScaleY((float) animation.getAnimatedValue());
            }
        });

        va.setRepeatCount(ValueAnimator.INFINITE);
        va.setRepeatMode(ValueAnimator.REVERSE);

        va.start();
        viewPager = findViewById(R.id.view_pager);
        termsOfServices = findViewById(R.id.terms_services);
        privacyPolicy = findViewById(R.id.privacy_policy);
        dot1 = findViewById(R.id.dot);
        viewAdapter = new ViewAdapter(SplashAct.this);
        viewPager.setAdapter(viewAdapter);
        dot1.setViewPager(viewPager);

        termsOfServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsandCond();
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicy();
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new runnable each resume; the field is overwritten so the remove calls cancel the one
        // currently posted.
        runnable = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(runnable);
                startActivity(new Intent(getApplicationContext(), LoginAct.class));
                finish();

            }
        };
        handler.postDelayed(runnable, Time_Out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }


    public void TermsandCond() {

        // Showing a policy screen does not pause the activity, so the countdown keeps running
        // while it is open.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_framex, new TandCFrag()).addToBackStack(null)
                .commit();
    }

    public void PrivacyPolicy() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_framex, new PrivacypolicyFrag()).addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {

        // Read before anything is popped. super.onBackPressed pops one entry when there is one,
        // and otherwise leaves the splash.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count < 0) {
            finish();
        } else if (count == 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }

    }
}
