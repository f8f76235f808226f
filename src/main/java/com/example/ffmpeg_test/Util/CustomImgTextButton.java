/*
 * A compound view that inflates img_text_bt into itself and fills its image and text from styled
 * XML attributes. The constructor copies the attributes into public fields, then setLayout pushes
 * them onto the child ImageView and TextView. setText and setTextColor also update the TextView at
 * once. setImageSrc, setImageWidth, setImageHeight and setTextSize only store the value, so the
 * displayed view keeps its old state.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ffmpeg_test.R;

public class CustomImgTextButton extends LinearLayout {
    public int imageSrc;    //图片资源ID
    public float imageWidth, imageHeight;  //图片大小
    public String text;    //文字内容
    public int textColor;  //文字颜色
    public float textSize; //文字大小

    public CustomImgTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position, so indices 0 to 5 below must match the positions in the
        // generated R.styleable.CustomImgTextButton array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CustomImgTextButton);
        float defaultSize= AppUtil.dpToPx(context,0);
        //判断属性类型和默认属性
        textColor=typedArray.getColor(3,Color.parseColor("#E0E0E0"));
        text=typedArray.getString(5);
        // Stays 0 when the attribute is unset, and setLayout then keeps the text size from the
        // layout.
        textSize=typedArray.getDimensionPixelSize(4,0);
        imageSrc=typedArray.getResourceId(1,-16711936);
        // The width alone decides whether setLayout replaces the image's layout params.
        imageWidth=typedArray.getDimension(2,defaultSize);
        imageHeight=typedArray.getDimension(0,defaultSize);
        //将按钮布局绑定自定义控件
        setLayout(context);
        //回收typedArray
        typedArray.recycle();
    }

    private void setLayout(Context context) {
        //绑定layout
        View view =LayoutInflater.from(context).inflate(R.layout.img_text_bt, this, true);
        //将属性对应组件
        ImageView image=view.findViewById(R.id.imgTextBt);
        image.setImageResource(imageSrc);
        // Only the width is tested, so a width given without a height uses imageHeight's default
        // as the height.
        if (imageWidth!=0)
            image.setLayoutParams(new LayoutParams((int)imageWidth,(int)imageHeight));
        TextView textView=view.findViewById(R.id.imgTextTxt);
        textView.setText(text);
        textView.setTextColor(textColor);
        // Pixel units are required because getDimensionPixelSize has already converted the value;
        // the default scaled unit would scale it a second time.
        if (textSize!=0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    public int getImageSrc() {
        return imageSrc;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageSrc(int imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setText(String text) {
        this.text = text;
        // The lookup finds the child because the layout was inflated with attachToRoot set to
        // true.
        TextView textView=findViewById(R.id.imgTextTxt);
        textView.setText(text);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        TextView textView=findViewById(R.id.imgTextTxt);
        textView.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
