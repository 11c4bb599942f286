package com.ralnodor.stickermakerapps.whatsappbasedCode.d;

/**
 * Told once per frame how far WebpAnimationEncoder.encode has got.
 */
public interface EncoderListener {
    void onProgress(int done, int total);
}
