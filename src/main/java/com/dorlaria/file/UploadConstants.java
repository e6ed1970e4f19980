/*
 * Exposes the upload host, copied from UrlConstants.MP_HOST when this class is initialized.
 */
package com.dorlaria.file;

import com.dorlaria.request.UrlConstants;

public class UploadConstants {
    /**
     * 上传服务地址，与业务服务同一主机
     */
    public static String REMOTE_HOST = UrlConstants.MP_HOST;
}
