/*
 * Loads a URL or a drawable resource into an ImageView with Glide, either cropped to a circle or
 * centre-cropped with rounded corners. Each overload pair passes its model as Any? to one private
 * loader, so URLs and resource ids take the same path.
 */
package hzy.app.networklibrary.util.image

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import hzy.app.networklibrary.util.StringUtil

/** 圆形图片 */
fun ImageView.setCircleImageUrl(url: String?) = loadCircle(url)

fun ImageView.setCircleImageUrl(res: Int) = loadCircle(res)

/** 圆角图片，radius 单位 dp（0 为直角） */
fun ImageView.setImageURLRound(url: String?, radius: Int) = loadRound(url, radius)

fun ImageView.setImageURLRound(res: Int, radius: Int) = loadRound(res, radius)

private fun ImageView.loadCircle(model: Any?) {
    Glide.with(context).load(model).apply(RequestOptions.circleCropTransform()).into(this)
}

private fun ImageView.loadRound(model: Any?, radius: Int) {
    // The radius is converted from dp to pixels. CenterCrop runs before RoundedCorners, so the
    // corners are cut from the already cropped image; a radius of 0 or less gives a plain centre
    // crop.
    val options = if (radius > 0) RequestOptions().transforms(CenterCrop(), RoundedCorners(StringUtil.dp2px(radius.toFloat())))
    else RequestOptions.centerCropTransform()
    Glide.with(context).load(model).apply(options).into(this)
}
