/*
 * Turns the per-frame gains of an AudioData into a waveform scaled to 0-1, then into vertical line
 * segments for drawing, and does the time and zoom arithmetic that maps x positions to
 * milliseconds. computeWaveform runs from the constructor and from setMusic and ends by calling
 * computePoints, which setSize and setZoomLevel call again. points stays empty until setSize
 * supplies a positive width and height. The zoom level picks a power-of-two step that both
 * averages samples into columns and sizes the time scale, so getScale, getTimeAt and getTimePoints
 * match what is drawn.
 */
package com.prisario.music.model.soundclip;

import android.util.Log;

import audio.AudioData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.DebugLog;
import util.FileUtils;

/**
 * 声波的相关数据
 */
public class SoundWaveData {
    /**
     * May be null; the methods that check it fall back to empty points, an empty list or a
     * duration and scale of 1.
     */
    private AudioData music;
    /**
     * 振幅数据，每个点的值范围是0-1
     */
    private float[] waveform;
    /**
     * 绘制波形的数据
     */
    private float[] points;

    /**
     * 绘制波形的放大级别,0的时候是正常的
     */
    private int zoomLevel = 0;

    /**
     * 是否是aac格式
     */
    private boolean isAac;

    private float originY;
    private float originX;
    /**
     * Set only through setSize; while either is 0, computePoints leaves points empty.
     */
    private int width, height;
    /**
     * Read only by canZoomIn.
     */
    private float padding;
    /**
     * Buffer reused by getVisiblePoints; it is reallocated only when the requested window length
     * changes.
     */
    private float[] clipPoints;

    public SoundWaveData(AudioData music) {
        this.music = music;
        if (music != null) {
            // The constructor runs computeWaveform before any setSize call, so the waveform is
            // ready but points stay empty until a size arrives.
            isAac = "aac".equals(FileUtils.getExtension(music.getPath(), false));
            computeWaveform();
        }
    }

    private void computeWaveform() {
        int sampleCount = music.getNumFrames();
        int[] samples = music.getFrameGains();

        float[] tempWaveform = new float[sampleCount];
        // With one or two frames the gains are copied as they are; with more, each value is the
        // average of itself and its neighbours, and the two ends average only two values.
        if (sampleCount == 1) {
            tempWaveform[0] = samples[0];
        } else if (sampleCount == 2) {
            tempWaveform[0] = samples[0];
            tempWaveform[1] = samples[1];
        } else if (sampleCount > 2) {
            tempWaveform[0] = samples[0] / 2.0f + samples[1] / 2.0f;
            for (int i = 1; i < sampleCount - 1; i++) {
                tempWaveform[i] = samples[i - 1] / 3.0f + samples[i] / 3.0f + samples[i + 1] / 3.0f;
            }
            tempWaveform[sampleCount - 1] = samples[sampleCount - 2] / 2.0f + samples[sampleCount - 1] / 2.0f;
        }


        // Normalize.

        float maxSample = 1f;
        for (int i = 0; i < sampleCount; i++) {
            if (tempWaveform[i] > maxSample) {
                maxSample = tempWaveform[i];
            }
        }
        // maxSample starts at 1, so quiet audio is never scaled up; only peaks above 255 shrink
        // everything into the 0-255 histogram range.
        float scaleFactor = 1f; // Scale all the samples by this.
        if (maxSample > 255f) {
            scaleFactor = 255f / maxSample;
        }

        // Build histogram of 256 bins and figure out the new scaled max.
        maxSample = 0;
        int[] histogram = new int[256];
        for (int i = 0; i < sampleCount; i++) {
            int smallVal = (int) (tempWaveform[i] * scaleFactor);
            if (smallVal < 0) {
                smallVal = 0;
            }
            if (smallVal > 255) {
                smallVal = 255;
            }
            if (smallVal > maxSample) {
                maxSample = smallVal;
            }
            histogram[smallVal]++;
        }

        // Set the high-pass filter to be the 5th percentile.
        int histogramBottom = 0;
        // Walks up the bins until at least sampleCount/20 samples are counted. The increment runs
        // after the last add, so the bottom lands one bin above the bin that crossed the
        // threshold. With 1000 samples the threshold is 50.
        for (int count = 0; histogramBottom < 255 && count < sampleCount / 20; histogramBottom++) {
            count += histogram[histogramBottom];
        }

        // Set the low-pass filter to be the 99th percentile.
        for (int count = 0; maxSample > 2 && count < sampleCount / 100; maxSample--) {
            count += histogram[(int) maxSample];
        }

        // Rescale to the 0-1 range and save the values.
        waveform = new float[sampleCount];
        float cutoffRange = maxSample - histogramBottom;
        for (int i = 0; i < sampleCount; i++) {
            float sampleValue = tempWaveform[i] * scaleFactor;
            // For example, with a bottom of 10, a top of 200 and a value of 105, this gives 0.5;
            // squaring it below makes 0.25.
            sampleValue = (sampleValue - histogramBottom) / cutoffRange;
            if (sampleValue < 0) {
                sampleValue = 0;
            } else if (sampleValue > 1) {
                sampleValue = 1;
            }

            // Boost the values more towards the top end of the scale.
            sampleValue *= sampleValue;

            // Save the sample value.
            waveform[i] = sampleValue;
        }
        computePoints();
    }

    /**
     * 计算需要绘制的线
     */
    private void computePoints() {
        // Without audio or a real size, an empty array lets getVisiblePoints return early.
        if (music == null || width <= 0 || height <= 0) {
            points = new float[0];
            return;
        }
        float[] wave = downsample();
        if (wave == null) {
            return;
        }
        int n = wave.length;
        // Four floats per column give a top and bottom point on the same x, centred in the area
        // below originY and at most 90% of its height, with at least 1 px. For example, height
        // 200, originY 20 and a value of 0.5 give y 81, from 69.5 to 150.5.
        float waveHeight = height - originY;
        points = new float[n * 4];
        for (int i = 0; i < n; i++) {
            float y = Math.max(1, wave[i] * waveHeight * 0.9F);
            points[i * 4] = originX + i;
            points[i * 4 + 1] = originY + (waveHeight - y) / 2;
            points[i * 4 + 2] = originX + i;
            points[i * 4 + 3] = originY + (waveHeight + y) / 2;
        }
    }

    private float[] downsample() {
        if (waveform == null || waveform.length <= 0) {
            return null;
        }
        // 返回一个采样间隔的值
        int step = getSampleStep();
        Log.e("SoundWaveData", "simple:" + step);
        // At zoom level 0 this is the waveform array itself, not a copy.
        if (step <= 1) {
            return waveform;
        }
        // Each column averages step consecutive samples and any leftover tail is dropped: 1003
        // samples at step 4 give 250 columns.
        int count = waveform.length / step;
        float[] downsampledWave = new float[count];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < step; j++) {
                downsampledWave[i] += waveform[i * step + j] / step;
            }
        }
        return downsampledWave;
    }

    /**
     * 是否可以于缩小
     */
    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    /**
     * 是否可以进行放大
     */
    public boolean canZoomIn() {
        // Zooming in halves the column count, so it is allowed only below level 4 and only while
        // half the points would still fill the width. For example, width 500, originX 10, padding
        // 10 and 980 points give 1000 >= 1000.
        return zoomLevel < 4 && getPointCount() + originX + padding >= width * 2;
    }

    /**
     * 音频总时长，单位毫秒
     */
    public float getDuration() {
        if (music == null) {
            return 1.0F;
        }
        // For example, 1152 samples per frame at 44100 Hz over 1000 frames gives about 26122 ms.
        return music.getSamplesPerFrame() * 1000F / music.getSampleRate() * music.getNumFrames();
    }

    /**
     * 根据x位置获取对应的时间（毫秒）
     */
    public int getTimeAt(float pos) {
        // Maps x as a share of the column count onto the duration: x 250 of 1000 columns over
        // 26122 ms gives 6530.
        return (int) (getDuration() * (pos / getPointCount()));
    }


    public int getSampleIndex(float pos) {
        // Same share as getTimeAt, but in frames instead of milliseconds.
        return (int) (music.getNumFrames() * (pos / getPointCount()));
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public int getSampleStep() {
        // Equals 2 to the power of the level: 1, 2, 4, 8, 16 for levels 0 to 4.
        return zoomLevel > 0 ? 2 << (zoomLevel - 1) : 1;
    }

    /**
     * 获取可见起始范围内点的坐标
     */
    public float[] getVisiblePoints(int startPoint, int endPoint) {
        if (points.length == 0) {
            return points;
        }
        // The returned buffer is shared and is overwritten by the next call. When the window runs
        // past the end, the rest is zero-filled. For example, with 100 columns and a window from
        // 90 to 110, 40 floats are copied and 40 zeroed.
        int newLength = Math.max(0, endPoint - startPoint) * 4;
        if (clipPoints == null || clipPoints.length != newLength) {
            clipPoints = new float[newLength];
        }
        int copied = Math.max(0, Math.min(points.length - startPoint * 4, newLength));
        System.arraycopy(points, startPoint * 4, clipPoints, 0, copied);
        Arrays.fill(clipPoints, copied, newLength, 0f);
        return clipPoints;
    }

    public int getPointCount() {
        // Returns 1 before any points exist, so the divisions in getTimeAt and getSampleIndex
        // never divide by zero.
        return (points != null ? points.length / 4 : 1);
    }

    public float getScale() {
        if (music == null) {
            return 1.0F;
        }
        // Milliseconds covered by one drawn column: at 1152 samples per frame and 44100 Hz this is
        // about 26.12 ms, or about 104.5 ms at level 2.
        return music.getSamplesPerFrame() * 1000F / music.getSampleRate() * getSampleStep();
    }

    public AudioData getMusic() {
        return music;
    }

    // 获取时间数据
    public List<TimePoint> getTimePoints() {
        if (music == null) {
            return new ArrayList<>(0);
        }
        float duration = getDuration();
        float scale = getScale();
        if (DebugLog.enabled) {
            Log.e("wavedebug", "getTimePoints path:" + music.getPath());
            Log.e("wavedebug", "getTimePoints type:" + music.getFileType());
        }
        // 这里如果是aac格式的话，需要再处理一下的
        int deep = 2;
        if (isAac) {
            if (zoomLevel == 0) {
                deep = 4;
            } else {
                deep = 5 * getSampleStep();
            }
            if (DebugLog.enabled) {
                Log.e("wavedebug", "getTimePoints mLevel:" + zoomLevel + " interval:" + deep);
            }
        } else if (zoomLevel != 0) {
            deep = 5 * getSampleStep() / 2;
        }
        // The loop is inclusive, so count+1 labels are made, starting at 0:00.
        int count = (int) (duration / 1000 / deep);
        List<TimePoint> timePoints = new ArrayList<>((int) duration);
        for (int i = 0; i <= count; i++) {
            TimePoint timePoint = new TimePoint();
            // Seconds become milliseconds, divided by the milliseconds per column: with deep 2 and
            // a scale of 26.12, labels sit about 76.6 px apart.
            timePoint.x = originX + i * deep * 1000 / scale;
            timePoint.label = formatTime(i * deep);
            timePoints.add(timePoint);
        }
        return timePoints;
    }

    /*
     * 设置控件宽度，返回是否重新设置了width
     */
    public boolean setSize(int width, int height, float originY, float originX, float padding) {
        int oldWidth = this.width;
        this.width = width;
        this.height = height;
        this.originY = originY;
        this.originX = originX;
        this.padding = padding;
        computePoints();
        // Only a width change reports true; changes to height or origin are still applied to the
        // points.
        return oldWidth != width;
    }

    /*
     * 设置放大级别
     */
    public void setZoomLevel(int level) {
        // Stores any value; zoomIn and zoomOut keep it within 0 to 4 through canZoomIn and
        // canZoomOut.
        this.zoomLevel = level;
        computePoints();
    }

    /*
     * 设置音频文件
     */
    public void setMusic(AudioData music) {
        this.music = music;
        // A null argument clears music but leaves the earlier waveform and points untouched.
        if (music != null) {
            isAac = "aac".equals(FileUtils.getExtension(music.getPath(), false));
            computeWaveform();
            computePoints();
        }
    }

    /**
     * For example, 125 seconds gives "2:05".
     */
    public String formatTime(int seconds) {
        int minute = seconds / 60;
        int second = seconds % 60;
        return minute + ":" + (second < 10 ? ("0" + second) : second);
    }

    public void zoomOut() {
        if (canZoomOut()) {
            setZoomLevel(zoomLevel - 1);
        }
    }

    public void zoomIn() {
        if (canZoomIn()) {
            setZoomLevel(zoomLevel + 1);
        }
    }

    /**
     * One axis label: its text and its x position in view pixels.
     */
    public static class TimePoint {
        String label;
        float x;
    }
}
