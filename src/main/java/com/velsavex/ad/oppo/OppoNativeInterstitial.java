/*
 * Loads one native ad through the HeyTap mobile ad SDK and draws it as an interstitial in a layout
 * added over the activity's content. The constructor only builds the ad object; loadAd starts the
 * request. The load listener then either just marks the ad ready, when preloading is set, or calls
 * showAd. On a failed or empty load it hands over to oppoAd with position + 1. The activity and
 * the outer container are static, so every instance shares them: addNativeView builds the views
 * only while container is null, and hideAd detaches them and sets container back to null.
 */
package com.velsavex.ad.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.velsavex.jni.AdConfig;
import com.velsavex.util.AdLog;

import java.util.ArrayList;
import java.util.List;

//原声插屏广告
public class OppoNativeInterstitial {
    /**
     * First entry of the latest successful load; showAd reads it without a null check, so showAd
     * must only run after onAdSuccess has set it.
     */
    private INativeAdvanceData adData;
    /**
     * Static and overwritten by each constructor, so every instance, and the static getTopMargin,
     * use the activity passed most recently.
     */
    private static Activity activity;
    //原声view
    private RelativeLayout nativeView;
    public OppoAd oppoAd;
    //原生接口
    private NativeAdvanceAd nativeAd;
    public boolean ready = false;
    /**
     * Slot index of this ad; failures move on to position + 1 in oppoAd.
     */
    private int position = 0;
    /**
     * Set from outside; on success it decides between only setting ready (true) and calling showAd
     * (false).
     */
    public boolean preloading=false;
    /**
     * Shared by all instances: while non-null, addNativeView does nothing and showAd refills the
     * existing views.
     */
    private static RelativeLayout container;
    private AQuery query;

    //构造函数
    public OppoNativeInterstitial(OppoAd oppoAd, Activity activity, String codeid, int pos ) {
        this.activity = activity;
        this.position = pos;
        this.query = new AQuery(activity);
        this.oppoAd=oppoAd;
        requestAd(codeid);
    }

    /**
     * The single params object is passed both to addContentView for the container and to the
     * inflated nativeView, so the top margin set later lands in that shared object.
     */
    private void addNativeView(){
        if(container==null){
            container=new RelativeLayout(activity);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setGravity(Gravity.CENTER);
            activity.addContentView(container,params);
            // Any value other than exactly "portrait" takes the landscape layout.
            if(AdConfig.getConfig().screenOrientation.equals("portrait")){
                AdLog.log(AdConfig.getConfig().adName,"竖屏原生插屏.....");
                // For a display 1920 px high, getTopMargin gives 1920 / 5 = 384 px.
                int top=getTopMargin();
                params.setMargins(0,top,0,0);
                nativeView =(RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_new_interstitial_layout, null);
                nativeView.setGravity(Gravity.CENTER);
                nativeView.setLayoutParams(params);
                container.addView(nativeView);
            }else{
                AdLog.log(AdConfig.getConfig().adName,"横屏原生插屏.....");
                nativeView =(RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.native_new_interstitial_layout_landscape, null);
                nativeView.setGravity(Gravity.CENTER);
                nativeView.setLayoutParams(params);
                container.addView(nativeView);
            }
        }
    }

    /**
     * Integer division of the default display height, in pixels.
     */
    private static int getTopMargin() {
        Display dis=activity.getWindowManager().getDefaultDisplay();
        Point point=new Point();
        dis.getSize(point);
        return point.y/5;
    }

    //直接预加载
    public void loadAd() {
        if(nativeAd!=null)
            nativeAd.loadAd();
    }


    //请求
    public void requestAd(String codeid){
        nativeAd = new NativeAdvanceAd(activity, codeid,new INativeAdvanceLoadListener() {
            // In show mode the visible ad is torn down before the next slot is asked for; hideAd
            // itself also preloads slot 0 first.
            @Override
            public void onAdFailed(int i, String s) {
                //请求失败时隐藏之前展示的广告并展示下一个广告
                if(!preloading){
                    hideAd();
                    oppoAd.showNativeInterstitialAd(position + 1);
                }else{
                    // In preload mode nothing is hidden; only the next slot is preloaded.
                    oppoAd.preLoadNativeIntersitialAd(position + 1);
                }
                // Both flags are cleared whichever branch ran.
                ready = false;
                oppoAd.bool=false;
                AdLog.log(AdConfig.getConfig().adName,"NativeIntersitialAd onAdFailed   原生插屏广告失败 code+"+i+"msg="+s);
                oppoAd._iAdListeners.sendEvent("原生插屏广告失败 code+"+i+"msg="+s);
            }

            // Only the first list entry is used; a null first entry or one where isAdValid is
            // false does nothing more: ready is unchanged and no next slot is requested.
            @Override
            public void onAdSuccess(List list) {
                AdLog.log(AdConfig.getConfig().adName," 原生插屏  onAdSucces！");
                if (list != null && list.size() > 0) {
                    adData= (INativeAdvanceData) list.get(0);
                    if(adData!=null) {
                        if(adData.isAdValid()){
                            ready=true;
                            if(preloading){
                                AdLog.log(AdConfig.getConfig().adName,"当前制作预加载，不做显示逻辑！");
                                return;
                            }else{
                                AdLog.log(AdConfig.getConfig().adName," 原生插屏  onAdSucces！   1");
                                showAd();
                            }
                        }
                    }
                }else{
                    // Unlike onAdFailed, an empty or null list in preload mode requests nothing
                    // further.
                    if(!preloading){
                        //请求失败时隐藏之前展示的广告并展示下一个广告
                        hideAd();
                        oppoAd.showNativeInterstitialAd(position + 1);
                    }
                }
            }
        });
    }

    /**
     * Views are built and filled on the UI thread; ready is cleared once display starts, so one
     * loaded ad is shown at most once per load.
     */
    public void showAd(){
        AdLog.log(AdConfig.getConfig().adName,"showNativeAd   1");
        activity.runOnUiThread(new Runnable() {
            public void run(){
                AdLog.log(AdConfig.getConfig().adName,"showNativeAd  2");
                addNativeView();
                ready=false;
                // The close button is looked up through the container, which already holds
                // nativeView.
                container.findViewById(R.id.native_close).setOnClickListener(closeListener);
                if(nativeView!=null){
                    nativeView.setVisibility(View.VISIBLE);
                }

                //icon
                if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
                    // The first image file takes priority; the first icon file is used only when
                    // there are no image files. Radius 0 keeps square corners.
                    INativeAdFile iconFile = adData.getImgFiles().get(0);
                    String photo = iconFile.getUrl();
                    Picasso.with(activity).load(photo).transform(new RoundCornerTransform(0)).into((ImageView) nativeView.findViewById(R.id.native_icon));
                }else if(adData.getIconFiles()!=null&&adData.getIconFiles().size() > 0){
                    INativeAdFile iconFile = adData.getIconFiles().get(0);
                    String photo = iconFile.getUrl();
                    Picasso.with(activity).load(photo).transform(new RoundCornerTransform(0)).into((ImageView) nativeView.findViewById(R.id.native_icon));
                }
                //logo
                INativeAdFile file = adData.getLogoFile();
                // A missing logo file gives a null URL, which skips loading; only URLs containing
                // "http" are fetched.
                String logoUrl = file == null ? null : file.getUrl();
                AdLog.log(AdConfig.getConfig().adName,"file.getUrl().....:"+logoUrl);
                if(logoUrl!=null && logoUrl.contains("http")){
                    Picasso.with(activity).load(logoUrl).into((ImageView) nativeView.findViewById(R.id.native_ad));
                }

                TextView desc= container.findViewById(R.id.appdesc);
                desc.setText(adData.getDesc() == null ? "" : adData.getDesc());
                TextView title= container.findViewById(R.id.apptitle);
                title.setText(adData.getTitle() == null ? "" : adData.getTitle());
                TextView nativeBut= container.findViewById(R.id.native_but);
                // Null texts become empty strings, except the button, which falls back to its own
                // default label.
                nativeBut.setText(adData.getClickBnText() == null ? "免费下载" : adData.getClickBnText());

                adData.setInteractListener(new INativeAdvanceInteractListener() {
                    @Override
                    public void onClick() {
                        AdLog.log(AdConfig.getConfig().adName,"原生插屏广告点击");
                        if(adData!=null){
                            oppoAd._iAdListeners.sendEvent("原生插屏广告点击");
                            hideAd();
                        }
                        oppoAd.interstitialcount++;
                        oppoAd.isBannerShow = true;
                    }
                    @Override
                    public void onError(int code, String msg) {
                        AdLog.log(AdConfig.getConfig().adName,"原生插屏广告出错   code:"+code+"   msg: "+msg);
                    }
                    @Override
                    public void onShow() {
                        oppoAd._iAdListeners.sendEvent("原生插屏广告展示");
                        AdLog.log(AdConfig.getConfig().adName,"原生插屏广告展示  onShow");
                    }
                });
                // Sent as soon as the views are filled, apart from the SDK's onShow callback,
                // which sends the same event text.
                oppoAd._iAdListeners.sendEvent("原生插屏广告展示");
                oppoAd.hideBanner("");
                //绑定自渲染 view，SDK 将完成曝光和点击回调绘制
                NativeAdvanceContainer adContainer=container.findViewById(R.id.native_ad_container);
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(container.findViewById(R.id.native_icon));         //点击图标区域
                clickViewList.add(container.findViewById(R.id.native_but));   //“免费下载”文案按钮区域
                clickViewList.add(container.findViewById(R.id.native_layout));   //原生插屏点击背景色区域
                adData.bindToView(activity, adContainer , clickViewList);
            }
        });
    }

    /**
     * Closing hides the ad and reports it. When the configured is_Over_Ban value is positive, a
     * native banner is shown with that value as its first argument.
     */
    View.OnClickListener closeListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideAd();
            oppoAd._iAdListeners.sendEvent("原生插屏广告关闭");
            oppoAd.isBannerShow=true;
            if(AdConfig.getIntValue("is_Over_Ban")>0){
                oppoAd.showNativeBannerAd(AdConfig.getIntValue("is_Over_Ban"), 0);
            }
        }
    };

    /**
     * Detaches and drops the shared container so the next showAd rebuilds the views from scratch.
     * Every hide also preloads the first slot, 0. Exceptions are only printed.
     */
    public void hideAd() {
        try {
            if(nativeView !=null){
                // nativeView is only hidden, not cleared, so it refers to the detached view until
                // addNativeView inflates a new one.
                nativeView.setVisibility(View.INVISIBLE);
            }
            if(container!=null){
                container.removeAllViews();
                ((ViewGroup) container.getParent()).removeView(container);
                container=null;
            }
            oppoAd.preLoadNativeIntersitialAd(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Picasso transformation that clips the loaded bitmap to a rounded rectangle; key includes the
     * radius so results for different radii are cached apart.
     */
    public class RoundCornerTransform implements Transformation {
        private int radius;

        public RoundCornerTransform(int radius){
            this.radius = radius;
        }

        @Override
        public String key() {
            return "round : radius = " + radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // A rounded rectangle filled through a shader of the source is drawn onto a new bitmap
            // of the same size. The source is then drawn with SRC_IN, which keeps its pixels only
            // where that shape was painted.
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, source.getConfig());
            Paint paint = new Paint();
            Canvas canvas = new Canvas(output);

            RectF rectF = new RectF(new Rect(0,0,width,height));
            paint.setAntiAlias(true);

            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);

            // Picasso requires the input to be recycled when a different bitmap is returned.
            source.recycle();
            return output;
        }

    }
}
