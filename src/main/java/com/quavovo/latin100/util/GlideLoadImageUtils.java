/*
 * Static helpers that load a URL string or resource id into an ImageView with Glide, differing in
 * placeholder and error drawables, circle crop, rounded corners and fade-in. Each takes a View and
 * casts it to ImageView. The fade variants first reset the view through prepareCoverView, then
 * attach REMOTE_ONLY_COVER_FADE, which animates only a first result fetched from a remote source.
 * Most URL variants replace a null or empty URL with the error or default resource so a drawable
 * still shows. Three rounded-corner variants catch and drop any exception thrown while building
 * the request.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.alsabex.base.R;

//使用方法
/*
① GlideLoadImageUtils.glideLoadFilletErrorImageFadeUtils(context,url,imageView,errorimg,radius)
该方法支持圆角大小的控制，加载中和加载失败显示占位图，只有网络新加载的封面图显示淡入动画，默认图和缓存命中不加动画
注：用于处理视图中复用的问题
② GlideLoadImageUtils.glideLoadFilletErrorImageUtils(context,generatePic,imageView,15);
该方法，完全通过Glide加载出来，用法简单，支持圆角大小的控制
*/
public class GlideLoadImageUtils {
    /**
     * Length of the cover fade-in, in milliseconds.
     */
    private static final long COVER_FADE_DURATION_MS = 280L;

    /**
     * Builds a fade only for a first resource from DataSource.REMOTE; memory or disk cache hits,
     * local resources and a full image following a thumbnail get NoTransition and appear at once.
     */
    private static final TransitionFactory<Drawable> REMOTE_ONLY_COVER_FADE =
            new TransitionFactory<Drawable>() {
                @Override
                public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
                    if (dataSource == DataSource.REMOTE && isFirstResource) {
                        return new ViewPropertyTransition<>(new ViewPropertyTransition.Animator() {
                            @Override
                            public void animate(View view) {
                                // Stops any fade already running on this view before restarting
                                // from alpha 0, so two animations never compete.
                                view.animate().cancel();
                                view.setAlpha(0f);
                                view.animate()
                                        .alpha(1f)
                                        .setDuration(COVER_FADE_DURATION_MS)
                                        .start();
                            }
                        });
                    }
                    return NoTransition.get();
                }
            };

    /**
     * Casts the view, cancels a running fade and restores alpha 1; needed because a recycled view
     * left mid-fade would stay partly transparent when the next load uses NoTransition.
     */
    private static ImageView prepareCoverView(View view) {
        ImageView imageView = (ImageView) view;
        // 复用 View 时先停止上一轮动画；后续默认封面和缓存命中会走 NoTransition。
        imageView.animate().cancel();
        imageView.setAlpha(1f);
        return imageView;
    }

    /**
     * A null or empty URL loads the launcher icon, which is also the placeholder.
     */
    public static void glideLoadImageUtils(Context context, String url, View view) {
        Glide.with(context)
                .asDrawable()
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher))
                .load(TextUtils.isEmpty(url) ? R.mipmap.ic_launcher : url)
                .into((ImageView) view);
    }
    /**
     * A null or empty URL becomes an empty string model; no placeholder or error drawable is set.
     */
    public static void glideNoPlaceholderImage(Context context, String url, View view) {
        Glide.with(context)
                .load(StringUtil.isEmpty(url)?"":url)
                .into((ImageView) view);
    }
    public static void glideLoadImageUtils(Context context, int res, View view) {
        Glide.with(context)
                .asDrawable()
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher))
                .load(res)
                .into((ImageView) view);
    }
    /**
     * errorimg serves as placeholder, error drawable and, for a null or empty URL, the loaded
     * model.
     */
    public static void glideLoadImageErrorImgUtils(Context context, String url,View view,int errorimg) {
        Glide.with(context)
                .asDrawable()
                .apply(new RequestOptions()
                        .placeholder(errorimg)
                        .error(errorimg))
                .load(TextUtils.isEmpty(url) ? errorimg : url)
                .into((ImageView) view);
    }

    /**
     * Same as the previous variant, plus the remote-only fade on a view reset by prepareCoverView.
     */
    public static void glideLoadImageErrorImgFadeUtils(Context context, String url,View view,int errorimg) {
        ImageView imageView = prepareCoverView(view);
        Glide.with(context)
                .load(TextUtils.isEmpty(url) ? errorimg : url)
                .apply(new RequestOptions()
                        .placeholder(errorimg)
                        .error(errorimg))
                .transition(DrawableTransitionOptions.with(REMOTE_ONLY_COVER_FADE))
                .into(imageView);
    }
    /**
     * Circle-cropped, with the circular default avatar as placeholder and as the model for a null
     * or empty URL.
     */
    public static void glideLoadCircleImageUtils(Context context, String url, View view) {
        Glide.with(context)
                .asDrawable()
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.mipmap.img_default_avatar_circle)
                )
                .load(TextUtils.isEmpty(url) ? R.mipmap.img_default_avatar_circle : url)
                .into((ImageView) view);
    }
    /**
     * Resource id 0 is not valid, so it is replaced by the launcher icon.
     */
    public static void glideLoadCircleImageUtils(Context context, int res, View view) {
        Glide.with(context)
                .asDrawable()
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.mipmap.ic_launcher)
                )
                .load(res==0?R.mipmap.ic_launcher:res)
                .into((ImageView) view);
    }
    public static void glideLoadCircleErrorImageUtils(Context context, String url,View view,int errorimg) {
        Glide.with(context)
                .asDrawable()
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(errorimg)
                        .error(errorimg)
                )
                .load(TextUtils.isEmpty(url) ? errorimg : url)
                .into((ImageView) view);
    }

    /**
     * The second apply merges into the first, keeping placeholder and error and adding CenterCrop
     * then RoundedCorners with the radius in pixels. The URL is passed as is, so a null URL shows
     * errorimg because no fallback is set. Exceptions such as a failed ImageView cast are
     * swallowed.
     */
    public static void glideLoadFilletErrorImageUtils(Context context, String url, View view, int errorimg,int radius) {
        try {
            Glide.with(context)
                    .asDrawable()
                    .apply(new RequestOptions()
                                    .placeholder(errorimg)
                                    .error(errorimg)
                    )
                    .load(url)
                    .apply(new RequestOptions()
                            //圆角半径
                            .transforms(new CenterCrop(), new RoundedCorners(radius))
                            .error(errorimg)
                    )
                    .into((ImageView) view);
        }catch (Exception e ){
        }

    }
    /**
     * Placeholder, error and fallback are all transparent, so a loading, failed or null URL leaves
     * the view empty; the corners are rounded after a center crop.
     */
    public static void glideLoadFilletImageUtils(Context context, String url, View view,int radius) {
        try {


            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                                    .placeholder(android.R.color.transparent)
                                    .error(android.R.color.transparent)
                                    .fallback(android.R.color.transparent)
                                    .transforms(new CenterCrop(), new RoundedCorners(radius))
                    )
                    .into((ImageView) view);
        }catch (Exception e ){
        }

    }

    /**
     * CenterCrop and RoundedCorners run before the fade, which animates the whole view's alpha on
     * top of the already rounded image; an empty URL loads errorimg with no fade.
     */
    public static void glideLoadFilletErrorImageFadeUtils(Context context, String url, View view, int errorimg, int radius) {
        try {
            ImageView imageView = prepareCoverView(view);
            Glide.with(context)
                    .load(TextUtils.isEmpty(url) ? errorimg : url)
                    .apply(new RequestOptions()
                            .placeholder(errorimg)
                            .error(errorimg)
                            .transforms(new CenterCrop(), new RoundedCorners(radius)))
                    .transition(DrawableTransitionOptions.with(REMOTE_ONLY_COVER_FADE))
                    .into(imageView);
        } catch (Exception e) {
        }
    }
    /**
     * The first apply sets no options; only the center crop and rounded corners of the second
     * apply take effect.
     */
    public static void glideLoadFilletErrorImageUtils(Context context, int res, View view,int radius) {
        Glide.with(context)
                .asDrawable()
                .apply(new RequestOptions()
                )
                .load(res)
                .apply(new RequestOptions()
                        //圆角半径
                        .transforms(new CenterCrop(), new RoundedCorners(radius))
                ).into((ImageView) view);
    }

    /**
     * Corner shaping is handed to GlideRoundedCornersTransform with the given radius and
     * cornerType, applied after CenterCrop; errorimg covers the loading, failure and empty-URL
     * cases.
     */
    public static void glideLoadTopFilletErrorImageUtils(Context context, String url, View view, int errorimg, int radius, GlideRoundedCornersTransform.CornerType cornerType) {
        Glide.with(context)
                .asDrawable()
                .apply(new RequestOptions()
                        .placeholder(errorimg)
                        .error(errorimg)
                )
                .load(TextUtils.isEmpty(url) ? errorimg : url)
                .apply(new RequestOptions()
                        //圆角半径
                        .transforms(new CenterCrop(), new GlideRoundedCornersTransform(context, radius, cornerType))
                )
                .into((ImageView) view);

    }

    /**
     * Resource version without placeholder or error drawables; the same CenterCrop and
     * GlideRoundedCornersTransform chain applies.
     */
    public static void glideLoadTopFilletErrorImageUtils(Context context, int res, View view, int radius, GlideRoundedCornersTransform.CornerType cornerType) {
        Glide.with(context)
                .asDrawable()
                .apply(new RequestOptions()
                )
                .load(res)
                .apply(new RequestOptions()
                        //圆角半径
                        .transforms(new CenterCrop(), new GlideRoundedCornersTransform(context, radius, cornerType))
                ).into((ImageView) view);
    }
}
