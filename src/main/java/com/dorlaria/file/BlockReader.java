/*
 * Computes how many fixed 512 KiB blocks cover a file.
 */
package com.dorlaria.file;

import java.io.File;

/**
 * 文件按固定大小分块
 */
public class BlockReader {
    public static final int BLOCK_SIZE = 512 * 1024;

    /**
     * 文件分块数，空文件或不存在时为 0
     */
    public static int getBlockCount(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // Rounds up, so a 1,000,000-byte file needs 2 blocks of 524,288 bytes.
        return (int) ((file.length() + BLOCK_SIZE - 1) / BLOCK_SIZE);
    }
}
