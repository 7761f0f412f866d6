/*
 * Driver QR card screen. newInstance puts the name, username, score, avatar URL and user id into
 * the Intent, and initView reads them back under the same keys. The QR code encodes "driver:"
 * followed by the user id.
 */
package lornelix.hzy.app.qrcode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

/**
 * 司机二维码名片
 */
class QRCodeActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, userId: Int, name: String, headIcon: String, username: String, score: Double) {
            mContext.startActivity(Intent(mContext, QRCodeActivity::class.java)
                    .putExtra("userId", userId)
                    .putExtra("name", name)
                    .putExtra("headIcon", headIcon)
                    .putExtra("username", username)
                    .putExtra("score", score))
        }
    }

    override fun getLayoutId(): Int = R.layout.qrcode_activity_qrcode

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("我的二维码")
        findViewById<TextViewApp>(R.id.name_text).text = intent.getStringExtra("name")
        findViewById<TextViewApp>(R.id.gonghao_text).text = intent.getStringExtra("username")
        findViewById<TextViewApp>(R.id.score_text).text = AppUtil.formatPrice(intent.getDoubleExtra("score", 0.0)) + "分"
        findViewById<ImageView>(R.id.header_icon).setCircleImageUrl(intent.getStringExtra("headIcon"))
        // A missing userId extra encodes "driver:0". The 200 dp size is converted to pixels, so
        // the bitmap is sharp on each density.
        findViewById<ImageView>(R.id.erweima_img).setImageBitmap(createQRCode("driver:" + intent.getIntExtra("userId", 0), AppUtil.dp2px(200f)))
    }

    private fun createQRCode(content: String, size: Int): Bitmap {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
        // Pixels run row by row: index it maps to x = it % size and y = it / size. For example,
        // with size 400, index 401 is (1, 1).
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
