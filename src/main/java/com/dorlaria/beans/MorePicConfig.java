/*
 * Serializable options for picking photos, covering compression, whether a server address is
 * already known, and watermark text, color and logo settings, with int fields used as yes/no
 * flags.
 */
package com.dorlaria.beans;

import java.io.Serializable;

/**
 * H5选择相片的配置：压缩与水印。标志位 1 表示是
 */
public class MorePicConfig implements Serializable {

	public int isCompression;// 是否压缩
	public int isServerPath;// 是否已经获取到服务器地址
	public String watermarkColor;// 水印文字颜色，不带#的十六进制
	public int watermarkLogo;// 是否加logo
	public String watermarkTitle;
	public String watermarkTime;
	public String watermarkLogoVice;// 副logo地址
	public int watermarkLogoViceW;
	public int watermarkLogoViceH;
}
