/*
 * A full-screen, non-cancelable dialog that shows a layout with a progress bar. It picks a logo by
 * package-name prefix and tightens margins in landscape. showFor calls show, which runs onCreate
 * and binds progressBar, then starts a self-repeating main-thread tick that advances the bar and
 * schedules dismissal after the given duration. Ticks stop once the dialog is no longer showing.
 */
package com.velsavex.ad.oppo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SplashDialog extends Dialog {

    /**
     * Inflated in onCreate; it must contain mainlayout, progress_bar, logo, text1 and text6.
     */
    private int layoutRes;
    private ProgressBar progressBar;
    /**
     * Advanced one step per tick and never reset here, so showing the same dialog again continues
     * from the last value.
     */
    private int progress;
    private Context context;

    public SplashDialog(Context context,int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
        this.context=context;
    }

    /**
     * Rounds to the nearest pixel: 25 dp at density 3 gives 75 + 0.5, which truncates to 75.
     */
    public static int dpToPx(Context ctx,float dp){
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);

    }

    /**
     * Duration is in milliseconds and drives both the tick spacing and the dismissal.
     */
    public void showFor(final int duration){
        show();
        // One chain of ticks, spaced so that the bar (max 100) fills over the duration.
        progressHandler.sendEmptyMessage(Math.max(duration / 100, 1));
        // A Handler built without a looper binds to the calling thread's looper, so showFor must
        // run on a looper thread such as the main one.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismiss();
            }
        }.sendEmptyMessageDelayed(0,duration);
        //设置窗口四边都铺满
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Window attributes are widened after show so the dialog covers the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        Window window = getWindow();
        // requestFeature has to run before setContentView below, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //获取布局文件View对象
        View v = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        
        RelativeLayout mainlayout= v.findViewById(R.id.mainlayout);
        progressBar = v.findViewById(R.id.progress_bar);
        ImageView logo = v.findViewById(R.id.logo);
        
        TextView text1 = v.findViewById(R.id.text1);
        TextView text6 = v.findViewById(R.id.text6);

        
        // Packages matching none of the prefixes keep the logo set in the layout.
        if(context.getPackageName().startsWith("com.ywhy")){
			logo.setImageResource(R.drawable.yw_logo);
		}else if(context.getPackageName().startsWith("com.qhwl")){
			logo.setImageResource(R.drawable.qh_logo);
		}else if(context.getPackageName().startsWith("com.jfwx")){
			logo.setImageResource(R.drawable.jf_logo);
		}
        
        // In landscape, padding is removed, the two text margins are reduced and the progress bar
        // is widened to 450 dp.
        if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
        	mainlayout.setPadding(0, 0, 0, 0);
        	RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) text1.getLayoutParams();
            layoutParams1.topMargin = dpToPx(context, 25);//控制一个控件距离上面的距离 ，单位dp
            text1.setLayoutParams(layoutParams1);
     
            RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) text6.getLayoutParams();
            layoutParams6.topMargin = dpToPx(context, 20);//控制一个控件距离上面的距离 ，单位dp
            text6.setLayoutParams(layoutParams6);
            
            ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
            lp.width = dpToPx(context, 450);
        }
        
        //设置内容区域
        setContentView(v);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Hides the navigation bar for this window.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        getWindow().setAttributes(params);
        
        // Back presses and outside touches are ignored, so only the scheduled dismiss closes the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Bound to the main looper, so ticks touch progressBar on the UI thread whatever thread sends
     * them.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Ticks stop once the dialog is no longer showing.
            if (!isShowing()) return;
            progress++;
            progressBar.setProgress(progress);
            // The delay is taken from msg.what, and each next tick carries it on.
            progressHandler.sendEmptyMessageDelayed(msg.what,msg.what);
        }
    };
}
