/*
 * Wraps an Android MediaCodec H.264 or H.265 encoder or decoder for a caller that exchanges raw
 * YUV420 frames and compressed frames through shared byte arrays. Init checks the first listed
 * platform codec for the MIME type and a YUV420 planar or semi-planar color format, then creates a
 * codec by type, configures it and sizes the shared input array byInData and the OutData holder.
 * The caller writes one frame into byInData, calls Encode or Decode with its size and, on a return
 * of 1, reads the result through GetData. Encode stores the stream's first parameter-set output
 * and prepends it to each key frame; Decode strips stride and slice-height padding so frames come
 * out packed. Init must precede Encode or Decode, each of which serves only the mode chosen at
 * Init, and Clean releases the codec.
 */
package com.briletor.plugin.android;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public class pgSysVideoCodec {
    public final static int CODEC_VIDEO_RGB = 0; // RGB
    public final static int CODEC_VIDEO_H264 = 4; // H.264 encode/decode codec type
    public final static int CODEC_VIDEO_H265 = 8; // H.265 encode/decode codec type
    public final static int COLOR_FORMAT_Null = 0; // Unknow
    public final static int COLOR_FORMAT_YUV420P = 1; // Linear YUV420
    public final static int COLOR_FORMAT_YUV420SP = 2; // semi-planner YUV420

    /**
     * H.264 NAL unit types, compared against the low five bits of the NAL header byte; only SPS
     * and IDR slice are tested, in FrameIsSPS and FrameIsIDR.
     */
    private static final int H264NAL_TYPE_NAL = 0;
    private static final int H264NAL_TYPE_SLICE = 1;
    private static final int H264NAL_TYPE_SLICE_DPA = 2;
    private static final int H264NAL_TYPE_SLICE_DPB = 3;
    private static final int H264NAL_TYPE_SLICE_DPC = 4;
    private static final int H264NAL_TYPE_SLICE_IDR = 5; // The IDR frame
    private static final int H264NAL_TYPE_SEI = 6; // Supplemental enhancement information
    private static final int H264NAL_TYPE_SPS = 7; // Seq parameter set
    private static final int H264NAL_TYPE_PPS = 8; // Pic parameter set

    /**
     * H.265 NAL unit types, compared against bits 1 to 6 of the first NAL header byte; FrameIsSPS
     * accepts VPS and SPS, and FrameIsIDR accepts the BLA, IDR and CRA values 16 to 21.
     */
    private static final int H265NAL_UNIT_CODED_SLICE_TRAIL_N = 0;
    private static final int H265NAL_UNIT_CODED_SLICE_TRAIL_R = 1;
    private static final int H265NAL_UNIT_CODED_SLICE_TSA_N = 2;
    private static final int H265NAL_UNIT_CODED_SLICE_TLA_R = 3;
    private static final int H265NAL_UNIT_CODED_SLICE_STSA_N = 4;
    private static final int H265NAL_UNIT_CODED_SLICE_STSA_R = 5;
    private static final int H265NAL_UNIT_CODED_SLICE_RADL_N = 6;
    private static final int H265NAL_UNIT_CODED_SLICE_RADL_R = 7;
    private static final int H265NAL_UNIT_CODED_SLICE_RASL_N = 8;
    private static final int H265NAL_UNIT_CODED_SLICE_RASL_R = 9;
    private static final int H265NAL_UNIT_CODED_SLICE_BLA_W_LP = 16;
    private static final int H265NAL_UNIT_CODED_SLICE_BLA_W_RADL = 17;
    private static final int H265NAL_UNIT_CODED_SLICE_BLA_N_LP = 18;
    private static final int H265NAL_UNIT_CODED_SLICE_IDR_W_RADL = 19;
    private static final int H265NAL_UNIT_CODED_SLICE_IDR_N_LP = 20;
    private static final int H265NAL_UNIT_CODED_SLICE_CRA = 21;
    private static final int H265NAL_UNIT_VPS = 32;
    private static final int H265NAL_UNIT_SPS = 33;
    private static final int H265NAL_UNIT_PPS = 34;
    private static final int H265NAL_UNIT_ACCESS_UNIT_DELIMITER = 35;
    private static final int H265NAL_UNIT_EOS = 36;
    private static final int H265NAL_UNIT_EOB = 37;
    private static final int H265NAL_UNIT_FILLER_DATA = 38;
    private static final int H265NAL_UNIT_PREFIX_SEI = 39;
    private static final int H265NAL_UNIT_SUFFIX_SEI = 40;
    private static final int H265NAL_UNIT_INVALID = 64;

    /**
     * Shared input array the caller fills before each call, with one raw frame in encode mode or
     * one compressed frame in decode mode; Init sizes it and Clean drops it.
     */
    public byte[] byInData = null;
    //--------------------------------------------------------------
    private MediaCodec m_MediaCodec = null;
    /**
     * Reused by every dequeueOutputBuffer call; its size field gives the byte count of the
     * dequeued buffer.
     */
    private MediaCodec.BufferInfo m_BufferInfo = null;
    /**
     * Built by CheckCodec and left in place by Clean.
     */
    private CodecInfo m_CodecInfo = null;
    /**
     * Has two roles. In encode mode it holds the first parameter-set output, and while it is null
     * Encode yields no frame. In decode mode it is scratch space for padded output, grown to the
     * largest frame seen.
     */
    private byte[] m_byBufCache = null;
    /**
     * MediaCodec color format value chosen by CheckCodec; Decode reads it to pick the chroma
     * layout.
     */
    private int m_iColorFormat = -1;
    /**
     * Microseconds between presentation times, set by Init; 0 when the frame rate is 0.
     */
    private int m_iFrameInterval = -1;
    /**
     * Count of inputs queued in encode mode; GetFrameTime multiplies it by the interval.
     */
    private int m_iFrameCount = 0;

    private OutData m_OutData = null;

    /**
     * Nonzero selects encoding; Encode and Decode each return 0 at once in the other mode.
     */
    private int m_iEncode = 0;
    private int m_iCodecID = 0;
    private int m_iWidth = 0;
    private int m_iHeight = 0;
    /**
     * Stride and slice height from the decoder's output format, 0 when unknown, in which case
     * Decode guesses them from the frame size.
     */
    private int m_iAlignWidth = 0;
    private int m_iAlignHeight = 0;
    /**
     * Luma plane size width*height; m_iSizeUV is half of it, the total of both chroma planes, so a
     * packed YUV420 frame is m_iSizeXY + m_iSizeUV bytes, e.g. 307200 + 153600 for 640x480.
     */
    private int m_iSizeXY = 0;
    private int m_iSizeUV = 0;

    //################################################################################
    public pgSysVideoCodec() {
    }

    /**
     * Returns 1 when the codec is created and started. It returns 0 for an unknown codec ID, no
     * matching codec or color format, or any exception, which is logged. In encode mode
     * iKeyInterval counts frames.
     */
    public int Init(int iCodecID, int iEncode, int iWidth, int iHeight, int iFrameRate, int iKeyInterval, int iBitrate) {
        try {
            String MimeType;
            int i;

            if (iCodecID == CODEC_VIDEO_H264) {
                MimeType = "video/avc"; // H.264 Advanced Video
            } else if (iCodecID == CODEC_VIDEO_H265) {
                MimeType = "video/hevc"; // H.265 Advanced Video
            } else {
                return 0;
            }

            // CheckCodec sets m_iColorFormat, which the formats below need, so it must run first.
            if (!CheckCodec(MimeType, (iEncode != 0))) {
                return 0;
            }

            //多分配一些内存，这样引用的地方就不需要判断大小了
            i = iWidth * iHeight * 3;
            // One size serves both directions: for 640x480 the arrays get 921600 bytes, twice the
            // 460800 a packed YUV420 frame needs.
            byInData = new byte[i];
            m_OutData = new OutData(i);

            m_iAlignWidth = 0;
            m_iAlignHeight = 0;
            if (iEncode != 0) {
                MediaFormat Format = MediaFormat.createVideoFormat(MimeType, iWidth, iHeight);
                Format.setInteger(MediaFormat.KEY_BIT_RATE, iBitrate);
                Format.setInteger(MediaFormat.KEY_FRAME_RATE, iFrameRate);
                Format.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);
                // KEY_I_FRAME_INTERVAL is in seconds, so the frame count is divided by the frame
                // rate with integer division: 60 frames at 30 fps gives 2, while 20 frames at 30
                // fps gives 0.
                Format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iKeyInterval / iFrameRate);

                m_MediaCodec = MediaCodec.createEncoderByType(MimeType);
                m_MediaCodec.configure(Format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                m_MediaCodec.start();
            } else {
                MediaFormat Format = MediaFormat.createVideoFormat(MimeType, iWidth, iHeight);
                // The color format CheckCodec found is the one Decode's chroma copying assumes.
                Format.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);

                m_MediaCodec = MediaCodec.createDecoderByType(MimeType);
                m_MediaCodec.configure(Format, null, null, 0);
                // Fetch the stride alignment size after the config is done and before it is started
                Format = m_MediaCodec.getOutputFormat();
                // If the stride or slice-height keys are absent, GetAlignSize stores 0 and Decode
                // falls back to guessing.
                if (Format != null) {
                    GetAlignSize(Format);
                }
                m_MediaCodec.start();
            }
            m_BufferInfo = new MediaCodec.BufferInfo();

            if (iFrameRate != 0) {
                // The integer division runs first, so 30 fps gives 1000/30 = 33, then 33000
                // microseconds rather than 33333.
                m_iFrameInterval = 1000 / iFrameRate * 1000;
            } else {
                m_iFrameInterval = 0;
            }
            // Restarts presentation times for the new session.
            m_iFrameCount = 0;

            m_iEncode = iEncode;
            m_iCodecID = iCodecID;
            m_iWidth = iWidth;
            m_iHeight = iHeight;
            m_iSizeXY = m_iWidth * m_iHeight;
            m_iSizeUV = m_iSizeXY / 2;

            Log.d("pgnpp", "pgSysVideoCodec.Init: '" + MimeType + "' success.");
            return 1;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.Init: ex=" + ex.toString());
        }

        return 0;
    }

    /**
     * Encodes the raw frame of iSizeBmp bytes in byInData and returns 1 when one compressed frame
     * was copied into OutData, else 0. A nonzero iKeyFrame flags the input with
     * BUFFER_FLAG_KEY_FRAME.
     */
    public int Encode(int iSizeBmp, int iKeyFrame) {
        try {
            if (m_iEncode == 0) {
                return 0;
            }

            if (byInData == null) {
                return 0;
            }

            // The arrays are fetched before dequeuing and are indexed by the buffer numbers
            // MediaCodec returns.
            ByteBuffer[] InputBuffer = m_MediaCodec.getInputBuffers();
            ByteBuffer[] OutputBuffer = m_MediaCodec.getOutputBuffers();

            // A timeout of -1 waits until an input buffer is free, so this call can block.
            int nInputBuffer = m_MediaCodec.dequeueInputBuffer(-1);
            if (nInputBuffer >= 0) {
                InputBuffer[nInputBuffer].clear();
                // The cleared buffer receives exactly iSizeBmp bytes. A size beyond its capacity
                // throws, and the catch turns that into a 0 return.
                InputBuffer[nInputBuffer].put(byInData, 0, iSizeBmp);

                int iSyncFrame = 0;
                if (iKeyFrame != 0) {
                    Log.d("pgnpp", "pgSysVideoCodec.Encode: force key frame");
                    iSyncFrame = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                }
                // GetFrameTime advances the counter on each queued input, which gives evenly
                // spaced presentation times.
                m_MediaCodec.queueInputBuffer(nInputBuffer, 0, iSizeBmp, GetFrameTime(), iSyncFrame);
            }

            // Waits up to 20000 microseconds for output; a negative index such as a timeout skips
            // the loop and leaves the result 0.
            int nOutputBuffer = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000);
            int iResult = 0;
            // Drains output until one frame is delivered. Parameter-set buffers and unrecognized
            // buffers are released, and the next buffer is polled without waiting.
            while (nOutputBuffer >= 0) {
                m_OutData.iDataSize = 0;
                m_OutData.iKeyFrame = 0;
                if (m_byBufCache != null) {
                    int iSize = m_BufferInfo.size;
                    // Absolute get(4) reads the NAL header byte after a four-byte start code
                    // without moving the buffer position, so the bulk get below still reads from
                    // the front.
                    if (FrameIsIDR(OutputBuffer[nOutputBuffer].get(4))) {
                        // For a key frame the cached header goes first, then the frame: with a
                        // 30-byte header and a 5000-byte frame, iDataSize is 5030 and the frame
                        // starts at offset 30.
                        System.arraycopy(m_byBufCache, 0, m_OutData.byData, 0, m_byBufCache.length);
                        OutputBuffer[nOutputBuffer].get(m_OutData.byData, m_byBufCache.length, iSize);
                        m_OutData.iDataSize = m_byBufCache.length + iSize;
                        m_OutData.iKeyFrame = 1;
                    } else {
                        // Other frames pass on unchanged, with iKeyFrame left at 0.
                        OutputBuffer[nOutputBuffer].get(m_OutData.byData, 0, iSize);
                        m_OutData.iDataSize = iSize;
                    }

                    iResult = 1;
                } else {
                    int iSize = m_BufferInfo.size;
                    // Only a buffer starting 00 00 00 01 with an SPS header (H.264), or a VPS or
                    // SPS header (H.265), is stored. All iSize bytes are kept and are repeated
                    // before every key frame.
                    if (FrameIsSPS(OutputBuffer[nOutputBuffer].get(4))
                            && (OutputBuffer[nOutputBuffer].get(0) == 0x00)
                            && (OutputBuffer[nOutputBuffer].get(1) == 0x00)
                            && (OutputBuffer[nOutputBuffer].get(2) == 0x00)
                            && (OutputBuffer[nOutputBuffer].get(3) == 0x01)) {
                        // The first frame is the key frame. Backup the SPS
                        m_byBufCache = new byte[iSize];
                        OutputBuffer[nOutputBuffer].get(m_byBufCache, 0, iSize);
                        Log.d("pgnpp", "pgSysVideoCodec.Encode: Backup SPS head.");
                    } else {
                        // Logs the first five bytes in hex for inspection; no frame results from
                        // this buffer.
                        String sData = "";
                        for (int i = 0; i < 5; i++) {
                            sData += String.format("%02X ", OutputBuffer[nOutputBuffer].get(i));
                        }
                        Log.d("pgnpp", "pgSysVideoCodec.Encode: There is no SPS head. Data: " + sData);
                    }
                }
                // Each dequeued buffer goes back to the codec before the next dequeue, whether or
                // not it produced a frame.
                m_MediaCodec.releaseOutputBuffer(nOutputBuffer, false);
                if (iResult != 0) {
                    break;
                }
                // A zero timeout only picks up output that is already waiting.
                nOutputBuffer = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 0);
            }

            if (iResult == 0) {
                Log.d("pgnpp", "pgSysVideoCodec.Encode: Not output frame. iSizeBmp=" + iSizeBmp + ", iKeyFrame=" + iKeyFrame);
            }
            return iResult;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.Encode: ex=" + ex.toString());
        }

        return 0;
    }

    /**
     * Decodes the compressed frame of iSizeCmp bytes in byInData and returns 1 when one YUV420
     * frame, packed at the configured size, is in OutData. iKeyFrame is only logged.
     */
    public int Decode(int iSizeCmp, int iKeyFrame) {
        try {
            if (m_iEncode != 0) {
                return 0;
            }

            if (byInData == null) {
                return 0;
            }

            ByteBuffer[] InputBuffer = m_MediaCodec.getInputBuffers();
            ByteBuffer[] OutputBuffer = m_MediaCodec.getOutputBuffers();

            int nInputBuffer = m_MediaCodec.dequeueInputBuffer(-1);
            if (nInputBuffer >= 0) {
                InputBuffer[nInputBuffer].clear();
                InputBuffer[nInputBuffer].put(byInData, 0, iSizeCmp);
                // Presentation time and flags are both 0 for every input.
                m_MediaCodec.queueInputBuffer(nInputBuffer, 0, iSizeCmp, 0, 0);
            }

            int iResult = 0;
            // At most one frame is taken per call, since the loop always ends with a break.
            int nOutputBuffer = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000);
            while (nOutputBuffer >= 0) {
                int iSize = m_BufferInfo.size;
                int iAlignWidth = m_iAlignWidth;
                int iAlignHeight = m_iAlignHeight;
                // Guessing runs only when the output exceeds the luma plane and no slice height is
                // known. Each guess stays local and is never stored in the fields.
                if (m_iSizeXY < iSize) {
                    if (iAlignHeight == 0) {
                        // Guess the alignment from the output size
                        boolean bNotFound = true;
                        if (iAlignWidth == 0) {
                            // Tries width alignments from 16 to 128 and, for each, height
                            // alignments from 16 up to that value, rounding up and matching
                            // width*height*3/2. For 1280x720 with iSize 1413120, x=16 gives
                            // 1280x720 (1382400), while x=32 with y=32 gives 1280x736, which
                            // matches.
                            for (int x = 16; x <= 128; x *= 2) {
                                for (int y = 16; y <= x; y *= 2) {
                                    iAlignWidth = ((m_iWidth - 1) / x + 1) * x;
                                    iAlignHeight = ((m_iHeight - 1) / y + 1) * y;
                                    if (iSize == (iAlignWidth * iAlignHeight * 3) / 2) {
                                        bNotFound = false;
                                        break;
                                    }
                                }
                                if (!bNotFound) {
                                    break;
                                }
                            }
                        } else {
                            // With a known stride only the height is guessed; for a height of 720
                            // the tries are 720, 736, 768 and 768.
                            for (int y = 16; y <= 128; y *= 2) {
                                iAlignHeight = ((m_iHeight - 1) / y + 1) * y;
                                if (iSize == (iAlignWidth * iAlignHeight * 3) / 2) {
                                    bNotFound = false;
                                    break;
                                }
                            }
                        }
                        // When no guess fits, the frame is treated as unpadded and copied whole
                        // below.
                        if (bNotFound) {
                            iAlignWidth = m_iWidth;
                            iAlignHeight = m_iHeight;
                        }
                    }
                }

                // Repacking is needed only when the stride or height exceeds the configured size;
                // otherwise the buffer is already packed.
                if ((iAlignWidth > m_iWidth) || (iAlignHeight > m_iHeight)) {
                    // YUV420: XY and UV need to handled separately because there may be an alignment gap;
                    // each row is copied without the padding of its stride
                    if (m_byBufCache == null || m_byBufCache.length < iSize) {
                        m_byBufCache = new byte[iSize];
                    }
                    // The whole padded frame is read into scratch first, so that rows can be
                    // picked out with System.arraycopy.
                    OutputBuffer[nOutputBuffer].get(m_byBufCache, 0, iSize);
                    int iStride = iAlignWidth > 0 ? iAlignWidth : m_iWidth; // no stride key: rows are not padded
                    // Each luma row keeps its first width bytes: at stride 1536 and width 1280,
                    // row y starts at y*1536 in the source and y*1280 in the output.
                    for (int y = 0; y < m_iHeight; y++) {
                        System.arraycopy(m_byBufCache, y * iStride, m_OutData.byData, y * m_iWidth, m_iWidth);
                    }
                    // Chroma starts after the padded luma plane, at stride times aligned height;
                    // 1280 by 736 gives 942080.
                    int iAlignSizeXY = iStride * iAlignHeight;
                    for (int y = 0; y < m_iHeight / 2; y++) {
                        if (m_iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                            // Semi-planar chroma is one interleaved UV plane with height/2 rows,
                            // each width bytes long at the full stride.
                            System.arraycopy(m_byBufCache, iAlignSizeXY + y * iStride, m_OutData.byData, m_iSizeXY + y * m_iWidth, m_iWidth);
                        } else {
                            // Planar chroma is a U plane then a V plane, with half-width rows at
                            // half the stride. V starts a quarter of the padded luma size after U,
                            // and m_iSizeXY*5/4 marks the same place in the packed output.
                            System.arraycopy(m_byBufCache, iAlignSizeXY + y * iStride / 2, m_OutData.byData, m_iSizeXY + y * m_iWidth / 2, m_iWidth / 2);
                            System.arraycopy(m_byBufCache, iAlignSizeXY * 5 / 4 + y * iStride / 2, m_OutData.byData, m_iSizeXY * 5 / 4 + y * m_iWidth / 2, m_iWidth / 2);
                        }
                    }
                    // The packed result is always width*height*3/2 bytes, whatever the padded size
                    // was.
                    m_OutData.iDataSize = m_iSizeXY + m_iSizeUV;
                } else {
                    // YUV420 is normally packed and need no further processing,
                    // directly read to the output data
                    OutputBuffer[nOutputBuffer].get(m_OutData.byData, 0, iSize);
                    m_OutData.iDataSize = iSize;
                }
                m_MediaCodec.releaseOutputBuffer(nOutputBuffer, false);
                iResult = 1;
                break;
            }
            // A format change arrives as a negative index instead of a frame. Reading stride and
            // slice height again lets later calls repack with the new layout, while this call
            // returns 0.
            if ((nOutputBuffer < 0) && (nOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)) {
                // The output format changed, fetch the stride alignment size again
                MediaFormat Format = m_MediaCodec.getOutputFormat();
                if (Format != null) {
                    GetAlignSize(Format);
                }
            }

            if (iResult == 0) {
                Log.d("pgnpp", "pgSysVideoCodec.Decode: Not output frame. iSizeCmp=" + iSizeCmp + ", iKeyFrame=" + iKeyFrame + ", iErr=" + nOutputBuffer);
            }
            return iResult;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.Decode: ex=" + ex.toString());
        }

        return 0;
    }

    /**
     * Stops and releases the codec and drops the buffers only when a codec exists. The timing and
     * color-format fields are reset in every case, while m_CodecInfo, the mode and the codec ID
     * are kept.
     */
    public void Clean() {
        try {
            if (m_MediaCodec != null) {
                m_MediaCodec.stop();
                m_MediaCodec.release();
                m_MediaCodec = null;
                m_byBufCache = null;
                m_OutData = null;
                byInData = null;
            }

            m_BufferInfo = null;
            m_iColorFormat = -1;
            m_iFrameInterval = -1;
            m_iFrameCount = 0;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.Clean: ex=" + ex.toString());
        }
    }

    /**
     * Returns what the last successful CheckCodec built, or null before one.
     */
    public CodecInfo GetCodecInfo() {
        return m_CodecInfo;
    }

    /**
     * Holds the frame from the last Encode or Decode; later calls overwrite it, and it is null
     * after Clean.
     */
    public OutData GetData() {
        return m_OutData;
    }

    //################################################################################
    // Check the codec is support
    private boolean CheckCodec(String MimeType, boolean bEncode) {
        try {
            // Scans the platform codec list in order and stops at the first codec whose direction
            // matches bEncode and whose supported types include MimeType exactly.
            int n = MediaCodecList.getCodecCount();
            MediaCodecInfo CodecInfo = null;
            for (int i = 0; i < n; i++) {
                CodecInfo = MediaCodecList.getCodecInfoAt(i);
                if (CodecInfo.isEncoder() != bEncode) {
                    CodecInfo = null;
                    continue;
                }

                boolean bFound = false;
                String[] Types = CodecInfo.getSupportedTypes();
                for (int j = 0; j < Types.length; j++) {
                    if (Types[j].equals(MimeType)) {
                        bFound = true;
                        break;
                    }
                }
                if (bFound)
                    break;
                CodecInfo = null;
            }
            // CodecInfo is reset to null on each entry that does not match, so null here means
            // nothing matched, including an empty list.
            if (CodecInfo == null) {
                Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, Not support '" + MimeType + "' codec!");
                return false;
            }

            int iColorFormatResult = -1;
            MediaCodecInfo.CodecCapabilities Capabilities = CodecInfo.getCapabilitiesForType(MimeType);
            // The codec's own order decides the format: whichever of the two YUV420 layouts it
            // lists first wins.
            for (int j = 0; j < Capabilities.colorFormats.length; j++) {
                Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, support color format=" + Capabilities.colorFormats[j]);
                if ((Capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) // YUV420 semi-planar
                        || (Capabilities.colorFormats[j] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) { // Linear YUV420
                    iColorFormatResult = Capabilities.colorFormats[j];
                    break;
                }
            }
            // Rejects codecs listing neither layout, so this method only ever stores one of the
            // two.
            if ((iColorFormatResult != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                    && (iColorFormatResult != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
                Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, Not support 'YUV420SP' or 'YUV420P' color format!");
                return false;
            }
            // Init uses this value for KEY_COLOR_FORMAT, and Decode uses it for the chroma layout.
            m_iColorFormat = iColorFormatResult;

            // CodecInfo reports this class's own COLOR_FORMAT constants, not MediaCodec values.
            m_CodecInfo = new CodecInfo();
            if (iColorFormatResult == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                // iColorFormatResult == 21
                m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420SP;
            } else if (iColorFormatResult == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                // iColorFormatResult == 19
                m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420P;
            }

            return true;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, ex=" + ex.toString());
        }

        return false;
    }

    /**
     * Returns microseconds for MediaCodec's presentation time and advances the counter: at 33000
     * per frame, frames 0, 1 and 2 get 128, 33128 and 66128.
     */
    private long GetFrameTime() {
        long lTime = 128 + (long) m_iFrameInterval * m_iFrameCount; // First frame + 128
        m_iFrameCount++;
        return lTime;
    }

    /**
     * Takes a NAL header byte. For H.264 the type is the low five bits, so 0x67 gives 7 (SPS). For
     * H.265 it is bits 1 to 6, so 0x40 gives 32 (VPS) and 0x42 gives 33 (SPS). Any other codec ID
     * returns false.
     */
    private boolean FrameIsSPS(int iNalType) {
        if (m_iCodecID == CODEC_VIDEO_H264) {
            return (iNalType & 0x1F) == H264NAL_TYPE_SPS;
        } else if (m_iCodecID == CODEC_VIDEO_H265) {
            iNalType = (iNalType & 0x7E) >> 1;
            if (iNalType == H265NAL_UNIT_VPS) {
                return true;
            }
            if (iNalType == H265NAL_UNIT_SPS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes the header as FrameIsSPS does: for H.264, 0x65 gives 5 (IDR); for H.265, types 16 to
     * 21 all count, so 0x26 gives 19.
     */
    private boolean FrameIsIDR(int iNalType) {
        if (m_iCodecID == CODEC_VIDEO_H264) {
            return (iNalType & 0x1F) == H264NAL_TYPE_SLICE_IDR;
        } else if (m_iCodecID == CODEC_VIDEO_H265) {
            iNalType = (iNalType & 0x7E) >> 1;
            switch (iNalType) {
                case H265NAL_UNIT_CODED_SLICE_BLA_W_LP:
                case H265NAL_UNIT_CODED_SLICE_BLA_W_RADL:
                case H265NAL_UNIT_CODED_SLICE_BLA_N_LP:
                case H265NAL_UNIT_CODED_SLICE_IDR_W_RADL:
                case H265NAL_UNIT_CODED_SLICE_IDR_N_LP:
                case H265NAL_UNIT_CODED_SLICE_CRA:
                    return true;
            }
        }
        return false;
    }

    /**
     * Reads the optional stride and slice-height keys into m_iAlignWidth and m_iAlignHeight; a
     * missing, zero or negative value stores 0, which Decode treats as unknown.
     */
    private void GetAlignSize(MediaFormat Format) {
        int iAlignValue = Format.containsKey("stride") ? Format.getInteger("stride") : 0;
        if (iAlignValue > 0) {
            m_iAlignWidth = iAlignValue;
        } else {
            m_iAlignWidth = 0;
        }

        iAlignValue = Format.containsKey("slice-height") ? Format.getInteger("slice-height") : 0;
        if (iAlignValue > 0) {
            m_iAlignHeight = iAlignValue;
        } else {
            m_iAlignHeight = 0;
        }
    }

    //################################################################################
    public static class CodecInfo {
        /**
         * Set by CheckCodec to COLOR_FORMAT_YUV420SP or COLOR_FORMAT_YUV420P.
         */
        public int iColorFormat = 0;
    }

    public static class OutData {
        /**
         * Allocated once by Init at width*height*3 bytes and reused for every frame; only the
         * first iDataSize bytes are valid.
         */
        public byte[] byData = null;
        public int iDataSize = 0;
        /**
         * Set to 1 only by Encode when the cached header was prepended; Decode leaves it
         * unchanged.
         */
        public int iKeyFrame = 0;

        public OutData(int size) {
            byData = new byte[size];
        }
    }
}
