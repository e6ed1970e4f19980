package com.dorlaria.beans;

/**
 * 服务端返回的待上传文件块（queryPendingBlocks的blocks项）
 */
public class UploadSlot {
}
