/*
 * Shows a scrolling waveform of level samples, one per 20 ms, and keeps a list of timed segments.
 * The segments come from silence gaps, preset lyric lines or user edits. Raw bytes arrive through
 * setData, and initSegments turns them into 0–127 display levels in scaledLevels. It then detects
 * segments and can detect again inside long segments after adapting the levels to local averages.
 * The segment list and the markers map describe the same edges, one in milliseconds and one in
 * sample indices, so each edit method updates both and then calls saveInfo. State is written with
 * Java serialization and JSON to a cache directory and a storage directory that loadSavedInfo
 * sets, and loadSavedInfo has to run before initSegments for saved data to be restored instead of
 * detected afresh.
 */
package com.example.ffmpeg_test

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import com.example.ffmpeg_test.Util.AppUtil
import com.example.ffmpeg_test.Util.LyricsParser
import com.example.ffmpeg_test.Util.SettingsStore
import app.listener.TimelineView
import app.listener.WavePointComparator
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Collections
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONObject
import text.Strings

class WaveView(context: Context, attributeSet: AttributeSet) : TimelineView(context, attributeSet) {

    /**
     * A time span in milliseconds. index is filled only by buildAveSegments, with the segment's
     * list position, and saveInfo writes it to JSON. As a plain class it compares by identity,
     * which initSegments relies on when it removes the segments buildAveSegments returned.
     */
    class Segment(@JvmField var startTime: Int, @JvmField var endTime: Int) : Serializable {
        var index: Int = 0
    }

    /**
     * Persisted to wave_setting.txt. Mode 1 records that local-average levels were applied, so a
     * later restore in initSegments rebuilds scaledLevels from the saved average list.
     */
    class WaveSet : Serializable {
        var mode: Int = 0
    }

    /**
     * Recorded by removeSegment: the removed segment's list position and the sample indices of its
     * two edges. type is fixed at 3 here.
     */
    class RemovedSegment(index: Int, startIndex: Int, endIndex: Int) {
        @JvmField var type: Int = 3
        @JvmField var index: Int = index
        @JvmField var startIndex: Int = startIndex
        @JvmField var endIndex: Int = endIndex
    }

    interface PlaybackListener {
        fun onProgress(position: Long)

        fun onStart()

        fun onStop()
    }

    /**
     * A sample-index range with both ends included, plus the mean raw level over it as computed by
     * averageLevel. applyAveLevels uses that mean to set a local floor.
     */
    class AveSegment(var startIndex: Int, var endIndex: Int, var average: Int) : Serializable

    /**
     * Set by loadSavedInfo when a saved segment list was found. initSegments then skips detection,
     * and resetSegments clears it.
     */
    var hasSavedData = false
    var segStart = 0
    @JvmField var lastRemoved: RemovedSegment? = null
    /**
     * 1 draws segment markers and the shaded A–B range; any other value draws only the A and B
     * points.
     */
    var modePlay = 1
    /**
     * Repeat range ends in milliseconds. Outside modePlay 1, a negative value hides that end.
     */
    var repeatPosA = 0
    var repeatPosB = 0
    /**
     * 1 selects the lyric data set: preset segments in initSegments and the "ly_" file prefix for
     * saving and loading.
     */
    @JvmField var dataMode = 0
    /**
     * buildAveSegments appends to this, and only clearData and resetSegments empty it, so repeated
     * builds without a reset pile up entries.
     */
    var aveList = LinkedList<AveSegment>()
    /**
     * 0 turns off every file write in saveInfo, buildAveSegments and initSegments.
     */
    var saveEnabled = 1
    /**
     * One display level per sample, 0..127, filled by initSegments and lowered locally by
     * applyAveLevels. detectSilentSegments reads these levels, not the raw samples.
     */
    var scaledLevels = ArrayList<Byte>()
    @JvmField var presetSegments: ArrayList<LyricsParser.LyricLine>? = null
    /**
     * Key is a sample index (milliseconds / unitMs) and value a marker code. 0/1 are a detected or
     * preset start/end, 2/3 a user-added start/end, and 4/5 edges left behind by a removed
     * segment.
     */
    @JvmField var markers = HashMap<Int, Int>()
    @JvmField var filePath = ""
    var cacheDirPath = ""
    var saveDirPath = ""
    /**
     * Shortest piece in milliseconds that splitSegment may leave on either side of a cut.
     */
    val minSpanLength = 500
    /**
     * Segments longer than this many milliseconds are cut into stepSize chunks for local
     * averaging.
     */
    var minSegTime = 10000
    /**
     * Chunk length in milliseconds used by buildAveSegments.
     */
    var stepSize = 3000
    /**
     * Raw level subtracted before cubing in scaleLevel, and the lowest local threshold
     * applyAveLevels will use.
     */
    var floorLevel = 45
    /**
     * Display levels at or below this count as silence, both when drawing and when detecting.
     */
    var levelThreshold = 5
    /**
     * A run needs more than this many loud samples to become a segment.
     */
    var minRunLength = 15
    /**
     * Raw level bytes, one per unitMs milliseconds, replaced by setData.
     */
    var samples = ArrayList<Byte>()
    val whitePaint = Paint()
    val yellowPaint = Paint()
    val fillPaint = Paint()
    val strokePaint = Paint()
    @JvmField var segments = LinkedList<Segment>()
    /**
     * Subtracted from preset lyric times. resetSegments sets it only in mode 1.
     */
    @JvmField var timeOffset = 0
    /**
     * Milliseconds per sample. Every conversion between a time and an index in this class divides
     * or multiplies by it.
     */
    @JvmField val unitMs = 20
    var waveSet = WaveSet()
    /**
     * -1 shows a text message instead of the wave. 0 also makes the view consume touches.
     */
    var viewType = -1
    /**
     * drawContent reads scaledLevels only when this is false; when true it recomputes each level
     * from the raw sample.
     */
    var useScaledLevels = true

    /**
     * Yellow fill draws the wave lines and text, and white fill draws the markers. The white 2 px
     * outline is for codes 4 and 5, and the white fill at alpha 32 shades the repeat range.
     */
    init {
        yellowPaint.color = Color.parseColor("#FFFF00")
        this.yellowPaint.strokeWidth = 1.0f
        this.yellowPaint.isAntiAlias = true
        this.yellowPaint.style = Paint.Style.FILL
        this.whitePaint.color = Color.parseColor("#FFFFFF")
        this.whitePaint.strokeWidth = 1.0f
        this.whitePaint.isAntiAlias = true
        this.whitePaint.style = Paint.Style.FILL
        this.strokePaint.color = Color.parseColor("#FFFFFF")
        this.strokePaint.strokeWidth = 2.0f
        this.strokePaint.isAntiAlias = true
        this.strokePaint.style = Paint.Style.STROKE
        this.fillPaint.color = Color.parseColor("#FFFFFF")
        this.fillPaint.strokeWidth = 2.0f
        this.fillPaint.isAntiAlias = true
        this.fillPaint.style = Paint.Style.FILL
        this.fillPaint.alpha = 32
    }

    /**
     * Draws the wave, or a text message when there is no type or no data, and then the markers and
     * range on top. Sample i sits at x = width/2 + pxPerMs * (i * unitMs - currentTime), so the
     * sample at currentTime lands on the centre line.
     */
    override fun drawContent(canvas: Canvas?) {
        var startIndex: Int
        val endIndex: Int
        if (viewType == -1) {
            yellowPaint.textSize = 25.0f
            canvas?.drawText(
                Strings.values[60],
                width / 2.0f,
                height / 2.0f,
                yellowPaint
            )
        } else if (samples.isNotEmpty()) {
            // The visible index window runs from (currentTime - pxTime/2)/unitMs, floored at 0, to
            // (currentTime + pxTime)/unitMs, capped at samples.size. For currentTime 10000 and
            // pxTime 4000 that is indices 400 until 700.
            startIndex =
                (if ((currentTime - (pxTime / 2)).let { j -> j / unitMs } <= 0) 0L else (currentTime - (pxTime / 2)).let { j -> j / unitMs }).toInt()
            endIndex =
                (if ((pxTime + currentTime).let { j -> j / unitMs } > samples.size) samples.size.toLong() else (pxTime + currentTime).let { j -> j / unitMs }).toInt()
            for (i in startIndex until endIndex) {
                val x = (width * 0.5 + pxPerMs * (unitMs * i - currentTime)).toFloat()
                // Uses the stored level when useScaledLevels is false and scaledLevels has been
                // filled; otherwise scaleLevel recomputes the level from the raw sample.
                var levelValue: Float = if (!useScaledLevels && scaledLevels.size != 0) {
                    scaledLevels[i].toFloat()
                } else {
                    scaleLevel(i).toFloat()
                }
                if (levelValue <= levelThreshold) {
                    continue
                }
                // Each sample is a vertical line centred on the middle, 0.6 times its level tall,
                // so a capped level of 127 is about 76 px.
                val lineLength = (levelValue * 0.6).toFloat()
                canvas?.drawLine(
                    x, (height / 2).toFloat() - lineLength / 2,
                    x, (height / 2).toFloat() + lineLength / 2, yellowPaint
                )
            }
            // The vertical line marks the current position and the horizontal one the middle axis.
            canvas?.drawLine(
                width / 2.0f,
                0.0f,
                width / 2.0f,
                height.toFloat(),
                linePaint
            )
            canvas?.drawLine(
                0.0f,
                height / 2.0f,
                width * 1.0f,
                height / 2.0f,
                linePaint
            )
        } else {
            yellowPaint.textSize = 25.0f
            canvas?.drawText(
                Strings.values[59],
                width / 2.0f,
                height / 2.0f,
                yellowPaint
            )
        }
        if (modePlay == 1) {
            if (samples.isNotEmpty()) {
                // Same window again for the marker pass; only indices present in markers draw
                // anything.
                startIndex = ((currentTime - (pxTime / 2)) / unitMs).let { if (it > 0) it else 0L }.toInt()
                var markerEndIndex =
                    (if ((pxTime + currentTime) / unitMs > samples.size) samples.size.toLong() else (pxTime + currentTime) / unitMs).toInt()
                while (startIndex < markerEndIndex) {
                    val x = (width * 0.5 + pxPerMs * (unitMs * startIndex - currentTime)).toFloat()
                    if (markers.containsKey(startIndex)) {
                        // Even values mark a segment start (circle), odd values a segment end (square)
                        if (markers[startIndex] != null && markers[startIndex]!! % 2 == 0) {
                            // Codes 2 and 3 draw half transparent, 0 and 1 opaque, and 4 and 5 as
                            // outlines. The alpha is set on the shared whitePaint itself, so later
                            // draws with that paint use the last value set.
                            var paint: Paint = whitePaint
                            if (markers[startIndex] == 2) {
                                paint.alpha = 128
                            } else {
                                paint.alpha = 255
                                if (markers[startIndex] == 4) {
                                    paint = strokePaint
                                }
                            }
                            canvas?.drawCircle(x, (height * 0.5).toFloat(), 11.0f, paint)
                        } else if (markers[startIndex] != null && markers[startIndex]!! % 2 == 1) {
                            var paint: Paint = whitePaint
                            if (markers[startIndex] == 3) {
                                paint.alpha = 128
                            } else {
                                paint.alpha = 255
                                if (markers[startIndex] == 5) {
                                    paint = strokePaint
                                }
                            }
                            val halfSize = 8f
                            canvas?.drawRect(
                                x - halfSize,
                                (height * 0.5).toFloat() - halfSize,
                                x + halfSize,
                                (height * 0.5).toFloat() + halfSize,
                                paint
                            )
                        }
                    }
                    ++startIndex
                }
                // Shades the A–B repeat range over the full height with the translucent fill.
                val rangeStart = (width * 0.5 + pxPerMs * (repeatPosA - currentTime)).toFloat()
                val rangeEnd = (width * 0.5 + pxPerMs * (repeatPosB - currentTime)).toFloat()
                canvas?.drawRect(rangeStart, height / 1.0f, rangeEnd, 0.0f, fillPaint)

            }
        } else {
            // Outside mode 1 only the repeat ends are drawn: A as a circle, B as a square, and the
            // shaded span only when both are set.
            var posA: Float
            var posB = 0.0f
            if (repeatPosA >= 0) {
                posA = (width * 0.5 + pxPerMs * (repeatPosA - currentTime)).toFloat()
                canvas?.drawCircle(posA, (height * 0.5).toFloat(), 11.0f, whitePaint)
            } else {
                posA = 0.0f
            }
            if (repeatPosB >= 0) {
                posB = (width * 0.5 + pxPerMs * (repeatPosB - currentTime)).toFloat()
                val halfSize = 8f
                canvas?.drawRect(
                    posB - halfSize,
                    (height * 0.5).toFloat() - halfSize,
                    posB + halfSize,
                    (height * 0.5).toFloat() + halfSize,
                    whitePaint
                )
            }
            if (repeatPosA >= 0 && repeatPosB >= 0) {
                canvas?.drawRect(posA, height / 1.0f, posB, 0.0f, fillPaint)
            }
        }
    }

    /**
     * Converts both times to sample indices, computes a mean over the range and returns how many
     * samples exceed it as a percentage of the index count. Both loops stop at the end of samples
     * instead of reading past it.
     */
    fun calcAboveAvgPercent(startMs: Int, endMs: Int): Int {
        val lastIndex: Int = (endMs / unitMs) - 1
        var sub: Int = (startMs / unitMs)
        var sum = 0
        while (sub < lastIndex) {
            if (sub >= samples.size) break
            sum += samples[sub].toInt()
            sub++
        }
        val count = (endMs / unitMs) - (startMs / unitMs) + 1
        val avg = sum / count
        var aboveCount = 0
        var idx = (startMs / unitMs)
        while (idx < lastIndex) {
            if (idx >= samples.size) break
            if (avg < samples[idx]) {
                aboveCount++
            }
            idx++
        }
        return aboveCount * 100 / count
    }

    /**
     * Refuses a position strictly inside an existing segment. Otherwise it inserts a segment
     * reaching up to 750 ms on each side of the position, marks its edges with the user codes 2
     * and 3, and saves.
     */
    fun addSegment(position: Int): Boolean {
        var startMs = 0
        var endMs: Int
        var idx = 0
        val size: Int = segments.size
        var inside = 0
        while (idx < size) {
            if (position < segments[idx].endTime && position > segments[idx].startTime) {
                inside = 1
                break
            }
            idx += 1
        }
        if (inside != 0) {
            return false
        }
        // findInsertIndex returns the first segment ending after position, so segments[index] is
        // the next neighbour and segments[index - 1] the previous one.
        val index = findInsertIndex(position)
        // Example: position 5000, with the previous segment ending at 4600 and the next starting
        // at 5500, first gives 4250..5750, which the neighbour checks below clip to 4600..5500.
        if (position - 750 >= 0) {
            startMs = position - 750
        }
        endMs = position + 750
        if (endMs > duration) {
            endMs = duration.toInt()
        }
        // The new segment stops at its neighbours' edges, so it overlaps neither.
        if (index > 0 && startMs < segments[index - 1].endTime) {
            startMs = segments[index - 1].endTime
        }
        if (index < size && endMs > segments[index].startTime) {
            endMs = segments[index].startTime
        }
        segments.add(index, Segment(startMs, endMs))
        markers.put(startMs / unitMs, 2)
        markers.put(endMs / unitMs, 3)
        val startIndex = startMs / unitMs
        val endIndex = endMs / unitMs
        saveInfo()
        return true
    }

    /**
     * Unlike calcAboveAvgPercent, the arguments here are sample indices, not milliseconds. Both
     * ends are included, in the sum and in the divisor: indices 0..50 sum samples 0..50 and divide
     * by 51. If endMs equals startMs - 1, the divisor is zero and the call throws
     * ArithmeticException.
     */
    fun averageLevel(startMs: Int, endMs: Int): Int {
        var idx = startMs
        val lastIndex = endMs
        var sum = 0
        while (idx <= lastIndex) {
            if (idx >= samples.size) break
            sum += samples[idx].toInt()
            idx++
        }
        return sum / (endMs - startMs + 1)
    }

    /**
     * For each segment longer than minSegTime, this stores its list position in Segment.index and
     * appends stepSize chunks with their mean raw level to aveList. It returns the long segments
     * themselves, not copies, so initSegments can remove them from the list.
     */
    fun buildAveSegments(): ArrayList<Segment> {
        val result = ArrayList<Segment>()
        var endMs: Int
        var segment: Segment
        val segCount = segments.size
        for (segIdx in 0 until segCount) {
            if (segments[segIdx].endTime - segments[segIdx].startTime > minSegTime) {
                segments[segIdx].index = segIdx
                segment = segments[segIdx]
                endMs = segment.endTime
                // Split long segments into steps and record the average level of each
                for (startMs in segment.startTime..endMs step stepSize) {
                    if (endMs - (startMs + stepSize) < stepSize / 2) {
                        aveList.add(
                            AveSegment(
                                startMs / unitMs,
                                endMs / unitMs,
                                averageLevel(startMs / unitMs, endMs / unitMs)
                            )
                        )
                        break
                    }
                    var next = startMs + stepSize
                    if (next > endMs) next = endMs
                    aveList.add(
                        AveSegment(
                            startMs / unitMs,
                            next / unitMs,
                            averageLevel(startMs / unitMs, next / unitMs)
                        )
                    )
                }
                // The whole accumulated aveList is rewritten to both directories after each long
                // segment, so the files hold every chunk built so far. getAveListInfo reads back
                // only the cache copy.
                if (saveEnabled != 0) {
                    val cachePath = cacheDirPath + "/ab_ave_list.txt"
                    val cacheFile = File(cachePath)
                    try {
                        val os = ObjectOutputStream(
                            FileOutputStream(cacheFile)
                        )
                        os.writeObject(aveList)
                        os.close()
                    } catch (e: Exception) {
                        Log.d("1234567", "saveAveListInfo error: " + e.message)
                        e.printStackTrace()
                    }
                    val savePath = saveDirPath + "/ab_ave_list.txt"
                    val saveFile = File(savePath)
                    try {
                        val os = ObjectOutputStream(
                            FileOutputStream(saveFile)
                        )
                        os.writeObject(aveList)
                        os.close()
                    } catch (e: Exception) {
                        Log.d("1234567", "saveAveListInfo error: " + e.message)
                        e.printStackTrace()
                    }
                }
                result.add(segment)
            }
        }
        return result
    }

    /**
     * This returns the first segment whose end lies after position, which keeps the list sorted on
     * insert. If position is past every segment it returns the size, so a late position goes at
     * the end.
     */
    fun findInsertIndex(position: Int): Int {
        val count = segments.size
        for (i in 0 until count) {
            if (position < segments[i].endTime) {
                return i
            }
        }
        return count
    }

    /**
     * For each chunk the local threshold is 0.82 times its average, raised to floorLevel if lower.
     * A sample at or below the threshold gets level 0; otherwise it gets (sample − threshold)³ /
     * 200, capped at 127. With average 100 the threshold is 82: sample 100 gives 18³/200 = 29, and
     * sample 120 gives 274, capped to 127. Average 40 gives 32, raised to 45.
     */
    fun applyAveLevels(source: LinkedList<AveSegment>?) {
        val count = scaledLevels.size
        if (source == null || source.isEmpty()) return
        val segCount = source.size
        var adjustedAverage: Int
        var level: Int
        var temp: Int
        var sampleValue: Int
        for (segIdx in 0 until segCount) {
            level = source[segIdx].startIndex
            temp = source[segIdx].endIndex
            sampleValue = source[segIdx].startIndex
            if (sampleValue <= temp) {
                var smpIdx = sampleValue
                while (true) {
                    // Reaching the end of samples ends the whole method, so later chunks are not
                    // processed.
                    if (smpIdx >= samples.size) return
                    sampleValue = samples[smpIdx].toInt()
                    adjustedAverage = (0.82 * source[segIdx].average).toInt()
                    if (adjustedAverage < floorLevel) {
                        adjustedAverage = floorLevel
                    }
                    if (sampleValue <= adjustedAverage.toFloat()) {
                        level = 0
                    } else {
                        sampleValue -= adjustedAverage
                        level = sampleValue * sampleValue * sampleValue / 200
                        if (level > 127) {
                            level = 127
                        }
                    }
                    // Only indices already present in scaledLevels are overwritten, so
                    // scaledLevels has to be filled before this call.
                    if (smpIdx < count) {
                        scaledLevels[smpIdx] = level.toByte()
                    }
                    if (smpIdx == temp) break
                    smpIdx++
                }
            }
        }
    }

    /**
     * Returns a copy, so changing it leaves the list alone, and stores the start in segStart as a
     * side effect. An index out of range gives null.
     */
    fun getSegment(index: Int): Segment? {
        if (index >= 0 && segments.size > index) {
            segStart = segments[index].startTime
            val endTime = segments[index].endTime
            return Segment(segStart, endTime)
        }
        return null
    }

    /**
     * The sum of end minus start over all segments; gaps between segments are not counted.
     */
    fun getAllSegTime(): Int {
        val listSize = segments.size
        var sum = 0
        for (i in 0 until listSize) {
            sum += segments[i].endTime - segments[i].startTime
        }
        return sum
    }

    /**
     * Reads the serialized chunk list from the cache directory only. Any failure, including a
     * missing file, is logged and gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun getAveListInfo(): LinkedList<AveSegment>? {
        var result: LinkedList<AveSegment>? = null
        val ms = cacheDirPath + "/ab_ave_list.txt"
        try {
            val stream = ObjectInputStream(FileInputStream(ms))
            val value = stream.readObject()
            result = value as LinkedList<AveSegment>
            stream.close()
        } catch (e: java.lang.Exception) {
            Log.d("1234567", "getAveListInfo error : " + e.message)
            e.printStackTrace()
        }
        return result
    }

    /**
     * Loads the segment list that saveInfo wrote to the cache directory, with the "ly_" prefix in
     * data mode 1. A failure gives an empty list, which loadSavedInfo treats as no saved data.
     */
    @Suppress("UNCHECKED_CAST")
    fun getSavedListInfo(): LinkedList<Segment> {
        val mode = if (dataMode == 1) "ly_" else ""
        var result: LinkedList<Segment> = LinkedList()
        val path = cacheDirPath + "/" + mode + "ab_list.txt"
        try {
            val stream = ObjectInputStream(FileInputStream(path))
            val data = stream.readObject()
            result = data as LinkedList<Segment>
            stream.close()
        } catch (e: java.lang.Exception) {
            Log.d("1234567", "getSavedListInfo error : " + e.message)
            e.printStackTrace()
        }
        return result
    }

    /**
     * Loads the markers the same way; a failure gives an empty map.
     */
    @Suppress("UNCHECKED_CAST")
    fun getSavedMapInfo(): HashMap<Int, Int> {
        val mode = if (dataMode == 1) "ly_" else ""
        var result: HashMap<Int, Int> = HashMap()
        val path = cacheDirPath + "/" + mode + "ab_map.txt"
        try {
            val stream = ObjectInputStream(FileInputStream(path))
            val data = stream.readObject()
            result = data as HashMap<Int, Int>
            stream.close()
        } catch (e: java.lang.Exception) {
            Log.d("1234567", "getSavedMapInfo error: " + e.message)
            e.printStackTrace()
        }
        return result
    }

    /**
     * Gives null both when the file is missing and when reading fails.
     */
    fun getWaveSetInfo(): WaveSet? {
        try {
            val path = cacheDirPath + "/wave_setting.txt"
            val file = File(path)
            if (file.exists()) {
                val stream = ObjectInputStream(FileInputStream(path))
                val value = stream.readObject()
                val result = value as WaveSet
                stream.close()
                return result
            } else {
                return null
            }
        } catch (e: java.lang.Exception) {
            Log.d("12345", "getWaveSetInfo error : " + e.message)
            e.printStackTrace()
        }
        return null
    }

    /**
     * Covers count segments starting at listIndex, from the first one's start to the last one's
     * end, with the last clamped to the end of the list. With five segments, listIndex 3 and count
     * 4 give endIndex 6, clamped to 4. Also updates segStart.
     */
    fun getSegmentRange(listIndex: Int, count: Int): Segment? {
        var endIndex: Int
        if (segments.size > listIndex && count > 0) {
            endIndex = count + listIndex - 1
            if (endIndex >= segments.size) {
                endIndex = segments.size - 1
            }
            segStart = segments[listIndex].startTime
            val endA = segments[endIndex].endTime
            return Segment(segStart, endA)
        }
        return null
    }

    /**
     * Scans from startIndex, treating a negative value as 0, for the first segment ending at or
     * after time. The index is returned when time lies inside that segment, and its negation when
     * time falls in the gap before it. With segments 1000..2000 and 3000..4000, time 3500 gives 1
     * and time 2500 gives −1. If no segment ends that late, segment 0 is tested.
     */
    fun findSegmentIndex(time: Int, startIndex: Int): Int {
        var index = startIndex
        val size: Int
        var seg: Segment?
        if (startIndex < 0) {
            index = 0
        }
        size = segments.size
        var ret = 0
        while (index < size) {
            if (time <= segments[index].endTime) {
                ret = index
                break
            }
            index += 1
        }
        seg = getSegment(ret)
        return if (seg == null || seg.startTime > time || seg.endTime < time) {
            -ret
        } else {
            ret
        }
    }

    fun getABSize(): Int {
        return segments.size
    }

    /**
     * Cuts at startB only when both sides would be at least minSpanLength long. The first part
     * ends at startB and the second starts five samples (100 ms) later, leaving a gap. Splitting
     * 1000..3000 at 2000 gives 1000..2000 and 2100..3000, with end marker 3 at index 100 and start
     * marker 2 at 105.
     */
    fun splitSegment(index: Int, startB: Int): Boolean {
        val size = segments.size
        var ret = false
        if (index < size) {
            val segStartTime = segments[index].startTime
            val endA = segments[index].endTime
            if (startB - segStartTime >= minSpanLength && endA - startB >= minSpanLength) {
                segments[index].endTime = startB
                segments.add(index + 1, Segment(unitMs * 5 + startB, endA))
                val markerIndex = startB / unitMs
                markers.put(markerIndex, 3)
                markers.put(markerIndex + 5, 2)
                saveInfo()
                ret = true
            }
        }
        return ret
    }

    /**
     * The segment takes the next one's end, and the two inner edge markers are dropped. The merge
     * fails with fewer than two segments or for the last index.
     */
    fun mergeSegment(index: Int): Boolean {
        if (segments.size <= 1) {
            return false
        } else if (index >= segments.size - 1) {
            return false
        } else {
            val endMarker = segments[index].endTime / unitMs
            val startMarker = segments[index + 1].startTime / unitMs
            segments[index].endTime = segments[index + 1].endTime
            segments.removeAt(index + 1)
            markers.remove(endMarker)
            markers.remove(startMarker)
            saveInfo()
            return true
        }
    }

    /**
     * editType picks the edge and direction: −2 moves the end earlier, −1 the start earlier, 1 the
     * start later and 2 the end later. The step is the "seg_step" setting (150 ms by default)
     * unless stepOverride is nonzero. A move is refused when the segment, or the room toward the
     * neighbour, the track start or duration, is under 1.5 steps.
     */
    fun moveSegmentEdge(segIndex: Int, editType: Int, stepOverride: Int): Boolean {
        if (segIndex >= segments.size) {
            return false
        } else {
            var moved = -1
            var stepChanged = -1
            var moveStep = SettingsStore.getInstance().getInt("seg_step", 150)
            if (stepOverride != 0) {
                moveStep = stepOverride
            }
            val minGap = moveStep.toDouble() * 1.5
            when (editType) {
                -2 -> {
                    if (segments[segIndex].endTime - minGap < segments[segIndex].startTime) {
                        return false
                    } else {
                        moved = segments[segIndex].endTime / unitMs
                        segments[segIndex].endTime -= moveStep
                        stepChanged = segments[segIndex].endTime / unitMs
                    }
                }
                -1 -> {
                    if (segIndex == 0) {
                        if (segments[segIndex].startTime - minGap < 0.0) {
                            return false
                        }
                    } else if (segments[segIndex].startTime - minGap < segments[segIndex - 1].endTime) {
                        // With an override, a gap shorter than 1.5 steps but longer than 0.3 × 1.5
                        // steps is still closed, down to 100 ms. Override 300 gives minGap 450; a
                        // 200 ms gap exceeds 135, so the step becomes 100 and the start moves to
                        // 100 ms after the previous end.
                        if (stepOverride != 0 && (segments[segIndex].startTime - segments[segIndex - 1].endTime) > minGap * 0.3) {
                            moveStep =
                                segments[segIndex].startTime - segments[segIndex - 1].endTime - 100
                        } else {
                            return false
                        }
                    }
                    moved = segments[segIndex].startTime / unitMs
                    segments[segIndex].startTime -= moveStep
                    stepChanged = segments[segIndex].startTime / unitMs
                }
                1 -> {
                    if (segments[segIndex].startTime + minGap > segments[segIndex].endTime) {
                        return false
                    } else {
                        moved = segments[segIndex].startTime / unitMs
                        segments[segIndex].startTime += moveStep
                        stepChanged = segments[segIndex].startTime / unitMs
                    }
                }
                2 -> {
                    if (segIndex == segments.size - 1) {
                        if (segments[segIndex].endTime + minGap > duration) {
                            return false
                        }
                    } else if (segments[segIndex].endTime + minGap > segments[segIndex + 1].startTime) {
                        if (stepOverride != 0 && ((segments[segIndex + 1].startTime - segments[segIndex].endTime) > minGap * 0.3)) {
                            moveStep =
                                segments[segIndex + 1].startTime - segments[segIndex].endTime - 100
                        } else {
                            return false
                        }
                    }
                    moved = segments[segIndex].endTime / unitMs
                    segments[segIndex].endTime += moveStep
                    stepChanged = segments[segIndex].endTime / unitMs
                }
            }
            // The marker code moves with the edge to its new sample index. When either index is 0,
            // the marker stays where it was.
            if (moved > 0 && stepChanged > 0) {
                val value = markers[moved]
                if (value != null) {
                    markers[stepChanged] = value
                }
                markers.remove(moved)
            }
            // Any other editType changes nothing but still redraws, saves and returns true.
            postInvalidate()
            saveInfo()
            return true
        }
    }

    fun initSegments(mode: Int) {
        var ms: Int
        dataMode = mode
        // With restored data, loadSavedInfo has already set the segments and markers. scaledLevels
        // is rebuilt and adjusted only when the saved wave setting has mode 1 and the chunk list
        // can be read; otherwise it stays as it was.
        if (hasSavedData) {
            val info = getWaveSetInfo()
            if (info != null && info.mode == 1) {
                val aveInfo = getAveListInfo()
                if (aveInfo != null) {
                    ms = 0
                    // The copy is iterated only to run once per sample; ms is the sample index
                    // passed to scaleLevel.
                    val list = ArrayList(samples).iterator()
                    while (list.hasNext()) {
                        list.next()
                        var levelValue = scaleLevel(ms)
                        if (levelValue > 127) {
                            levelValue = 127
                        }
                        scaledLevels.add(levelValue.toByte())
                        ms += 1
                    }
                    applyAveLevels(aveInfo)
                }
            }
            return
        }
        if (samples.size == 0) {
            return
        }
        // One capped display level per raw sample; detection and drawing below read this list.
        ms = 0
        val list = ArrayList(samples).iterator()
        while (list.hasNext()) {
            list.next()
            var levelValue = scaleLevel(ms)
            if (levelValue > 127) {
                levelValue = 127
            }
            scaledLevels.add(levelValue.toByte())
            ms += 1
        }
        // In data mode 1 with presets, the lyric line times minus timeOffset become the segments
        // directly, with codes 0 and 1, and no detection runs.
        if (mode == 1 && presetSegments != null && presetSegments!!.size > 0) {
            for (item in presetSegments!!) {
                markers.put(((item.startTime - timeOffset) / unitMs).toInt(), 0)
                markers.put(((item.endTime - timeOffset) / unitMs).toInt(), 1)
                segments.add(
                    Segment(
                        (item.startTime - timeOffset).toInt(),
                        (item.endTime - timeOffset).toInt()
                    )
                )
            }
            saveInfo()
            return
        }
        // The first pass splits on silences longer than the "no_voice_time_span" setting (600 ms
        // by default) across all samples. If it finds nothing, one segment covers the whole
        // duration.
        this.detectSilentSegments(
            0,
            samples.size,
            SettingsStore.getInstance().getInt("no_voice_time_span", 600)
        )
        if (segments.size == 0) {
            segments.add(Segment(0, duration.toInt()))
        }
        // The second pass replaces long segments with a finer detection inside them, using a 400
        // ms silence span on levels lowered by applyAveLevels. Removal works by identity because
        // buildAveSegments returns the list's own objects. New segments are appended at the end,
        // hence the sort.
        var aveSegs: ArrayList<Segment>? = null
        try {
            aveSegs = this.buildAveSegments()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (aveSegs != null && aveSegs.size > 0) {
            this.applyAveLevels(aveList)
            for (segment in aveSegs.indices) {
                markers.remove(aveSegs[segment].startTime / unitMs)
                markers.remove(aveSegs[segment].endTime / unitMs)
                segments.remove(aveSegs[segment])
            }
            for (segment in aveSegs.indices) {
                this.detectSilentSegments(
                    aveSegs[segment].startTime / unitMs,
                    aveSegs[segment].endTime / unitMs,
                    400
                )
            }
            if (segments.size > 1) {
                Collections.sort(
                    segments,
                    WavePointComparator.instance
                )
            }
            // Saving mode 1 tells a later restore to rebuild the adjusted levels from the saved
            // chunks.
            waveSet.mode = 1
            var stream: ObjectOutputStream
            if (saveEnabled != 0) {
                val saveWS = File(
                    "$cacheDirPath/wave_setting.txt"
                )
                try {
                    stream = ObjectOutputStream(
                        FileOutputStream(saveWS)
                    )
                    stream.writeObject(waveSet)
                    stream.close()
                } catch (e: Exception) {
                    Log.d("1234567", "saveWaveSetInfo error: " + e.message)
                    e.printStackTrace()
                }
                val settingFile = File("$saveDirPath/wave_setting.txt")
                try {
                    stream = ObjectOutputStream(
                        FileOutputStream(settingFile)
                    )
                    stream.writeObject(waveSet)
                    stream.close()
                } catch (e: Exception) {
                    Log.d("1234567", "saveWaveSetInfo error: " + e.message)
                    e.printStackTrace()
                }
            }
        }
        // Adds a closing segment when the last one ends more than a second before duration and the
        // raw tail averages above 40, inset 80 ms at both ends. With the last end at 50000 and
        // duration 60000, indices 2500..3000 are averaged, and if above 40 the new segment is
        // 50080..59920.
        if (segments.size > 1) {
            val endTime =
                segments[segments.size - 1].endTime
            if ((duration - endTime.toLong()) > 1000) {
                val startIndex =
                    (endTime / unitMs)
                if (averageLevel(startIndex, (duration.toInt()) / unitMs) > 40) {
                    segments.add(
                        Segment(
                            unitMs * 4 + endTime,
                            (duration.toInt()) - unitMs * 4
                        )
                    )
                    markers.put(
                        (unitMs * 4 + endTime) / unitMs,
                        0
                    )
                    markers.put(
                        ((duration.toInt()) - unitMs * 4) / unitMs,
                        1
                    )
                }
            }
        }
        saveInfo()
    }

    /**
     * Scans scaledLevels but acts only on indices in [fromIndex, toIndex). startMs is the silence
     * length in milliseconds that ends a run. scanSampleIndex counts the loud samples of the
     * current run and silenceSampleIndex the consecutive quiet ones. Segments are appended
     * unsorted, with marker codes 0 and 1.
     */
    fun detectSilentSegments(fromIndex: Int, toIndex: Int, startMs: Int) {
        val levelList = scaledLevels
        var index = 0
        var startSampleIndex = -1
        var silenceSampleIndex = 0
        var scanSampleIndex = 0
        for (level in levelList) {
            val levelValue = level.toInt()
            if (fromIndex <= index && index < toIndex) {
                if (levelValue > levelThreshold) {
                    if (startSampleIndex == -1) {
                        startSampleIndex = index
                    }
                    // Quiet spells no longer than the span keep the run open. Only loud samples
                    // are counted, so a run broken up by pauses still needs more than minRunLength
                    // of them.
                    scanSampleIndex++
                    // Reset the silence counter.
                    silenceSampleIndex = 0
                } else {
                    silenceSampleIndex++
                    // Silence longer than the span closes the current run;
                    // a long enough run becomes a segment.
                    if (silenceSampleIndex > startMs / unitMs) {
                        if (scanSampleIndex > minRunLength) {
                            // Add marker.
                            markers.put(startSampleIndex, 0) // Start marker.
                            markers.put(
                                index - startMs / unitMs,
                                1
                            ) // Stop marker.
                            // Add segment.
                            segments.add(
                                Segment(
                                    startSampleIndex * unitMs,
                                    (index - startMs / unitMs) * unitMs
                                )
                            )
                        }
                        // Reset the start index.
                        startSampleIndex = -1
                        // Reset the silence counter.
                        silenceSampleIndex = 0
                        // Reset the run length.
                        scanSampleIndex = 0
                    }
                }
                // A run still open at the last index is closed there, so sound reaching the end of
                // the range still yields a segment.
                if (index == toIndex - 1 && scanSampleIndex > minRunLength) {
                    // Add marker.
                    markers.put(startSampleIndex, 0) // Start marker.
                    markers.put(index, 1) // Stop marker.
                    // Add segment.
                    segments.add(
                        Segment(
                            startSampleIndex * unitMs,
                            index * unitMs
                        )
                    )
                }
            }
            index++
        }
    }

    /**
     * A cubic curve above floorLevel: raw 65 gives 20³/200 = 40 and raw 100 gives 55³/200 = 831.
     * The result is not capped here; initSegments caps the stored levels at 127, while
     * drawContent's live path uses the value as it is.
     */
    fun scaleLevel(index: Int): Int {
        val adjusted = samples[index].toInt() - floorLevel
        if (adjusted < 0) return 0
        return (adjusted * adjusted * adjusted) / 200
    }

    /**
     * Replaces samples with a new list holding the bytes. scaledLevels, segments and markers stay
     * as they are until resetSegments clears and rebuilds them.
     */
    fun setData(arr: ByteArray) {
        val data = ArrayList<Byte>(arr.size)
        for (b in arr) {
            data.add(b)
        }
        samples = data
    }

    /**
     * Keeps at least one segment. The removed edges' markers pass through updateMarker, so
     * detected or preset edges stay visible as outlines. lastRemoved keeps the list position and
     * both edge indices.
     */
    fun removeSegment(segIndex: Int): Boolean {
        var result = false
        var endB: Int
        if (segIndex >= 0 && segments.size > 1 && segIndex < segments.size) {
            endB = segments[segIndex].startTime / unitMs
            val endA = segments[segIndex].endTime / unitMs
            segments.removeAt(segIndex)
            updateMarker(endB)
            updateMarker(endA)
            lastRemoved = RemovedSegment(segIndex, endB, endA)
            saveInfo()
            result = true
        }
        return result
    }

    /**
     * Writes the same three files to the cache directory and then to the storage directory:
     * serialized segments, a JSON array of aTime/bTime/index objects, and serialized markers. In
     * data mode 1 the names get the "ly_" prefix. Each directory has its own try, so a failure in
     * one still lets the other be written but skips that directory's remaining files. A failure
     * while building the JSON writes nothing.
     */
    fun saveInfo() {
        if (saveEnabled == 0) {
            return
        }
        val mode = if (dataMode == 1) "ly_" else ""
        val json = JSONArray()
        try {
            for (i in 0 until segments.size) {
                val item = JSONObject()
                item.put("aTime", segments[i].startTime)
                item.put("bTime", segments[i].endTime)
                item.put("index", segments[i].index)
                json.put(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            val pathCache = cacheDirPath + "/" + mode + "ab_list.txt"
            val fileCache = File(pathCache)
            val os = ObjectOutputStream(FileOutputStream(fileCache))
            os.writeObject(segments)
            os.close()
            val pathCacheJson = cacheDirPath + "/" + mode + "ab_list.json"
            val fileCacheJson = File(pathCacheJson)
            val abListOut = FileOutputStream(fileCacheJson)
            val bytes = json.toString().toByteArray(Charsets.UTF_8)
            abListOut.write(bytes)
            abListOut.close()
            val pathCacheMarker = cacheDirPath + "/" + mode + "ab_map.txt"
            val fileCacheMarker = File(pathCacheMarker)
            val markerStream = ObjectOutputStream(FileOutputStream(fileCacheMarker))
            markerStream.writeObject(markers)
            markerStream.close()
        } catch (e: Exception) {
            Log.d("1234567", "saveInfo error: " + e.message)
            e.printStackTrace()
        }

        try {
            val path = saveDirPath + "/" + mode + "ab_list.txt"
            val file = File(path)
            val os = ObjectOutputStream(FileOutputStream(file))
            os.writeObject(segments)
            os.close()
            val abListPath = saveDirPath + "/" + mode + "ab_list.json"
            val abListFile = File(abListPath)
            val abListOut = FileOutputStream(abListFile)
            val bytes = json.toString().toByteArray(Charsets.UTF_8)
            abListOut.write(bytes)
            abListOut.close()
            val abMapPath = saveDirPath + "/" + mode + "ab_map.txt"
            val abMapFile = File(abMapPath)
            val markerStream = ObjectOutputStream(FileOutputStream(abMapFile))
            markerStream.writeObject(markers)
            markerStream.close()

        } catch (e: Exception) {
            Log.d("1234567", "saveInfo error: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * The data directories are keyed by the file's parent folder name plus its file name under
     * wave_data. Only a non-empty saved list counts as saved data; its markers are loaded with it,
     * and hasSavedData tells initSegments to skip detection.
     */
    fun loadSavedInfo(strFilePath: String, mode: Int): Boolean {
        dataMode = mode
        filePath = strFilePath
        val nameHash: String = AppUtil.getFileNameHashCode(strFilePath, duration.toInt())
        val folder = File(File(strFilePath).parent).name + "/" + File(strFilePath).name
        cacheDirPath = AppUtil.getSecondaryDir("wave_data/$folder")
        saveDirPath = AppUtil.getStorageDir("wave_data/$folder")
        val savedListInfo = getSavedListInfo()
        if (savedListInfo.isNotEmpty()) {
            segments = savedListInfo
            markers = getSavedMapInfo()
            hasSavedData = true
            return true
        }
        hasSavedData = false
        return false
    }

    /**
     * Empties the data lists but leaves hasSavedData, lastRemoved, the directory paths and waveSet
     * unchanged.
     */
    fun clearData() {
        samples.clear()
        scaledLevels.clear()
        segments.clear()
        markers.clear()
        aveList.clear()
    }

    /**
     * Code 0 becomes 4 and code 1 becomes 5, which keeps a detected edge visible as an outline;
     * any other code, including 2 and 3 from user edits, is removed.
     */
    fun updateMarker(position: Int) {
        if (markers[position] == 0) {
            markers[position] = 4
        } else if (markers[position] == 1) {
            markers[position] = 5
        } else {
            markers.remove(position)
        }
    }

    fun setSaveDot(value: Int) {
        saveEnabled = value
    }

    /**
     * Also rewinds currentTime to 0, so the new view starts at the beginning.
     */
    fun setType(type: Int) {
        viewType = type
        currentTime = 0L
    }

    /**
     * Clearing hasSavedData makes initSegments detect afresh instead of restoring. aveList is
     * cleared because buildAveSegments appends to it. The offset changes only in mode 1.
     */
    fun resetSegments(mode: Int, offset: Int) {
        hasSavedData = false
        scaledLevels.clear()
        segments.clear()
        markers.clear()
        aveList.clear()
        var newMode = mode
        // -1 keeps the current data mode
        if (newMode == -1) {
            newMode = dataMode
        }
        if (newMode == 1) {
            timeOffset = offset
        }
        initSegments(newMode)
        postInvalidate()
    }

    /**
     * As drawContent reads it, true draws levels recomputed from the raw samples and false draws
     * the stored, possibly locally adjusted, scaledLevels.
     */
    fun setLevelMode(value: Boolean) {
        useScaledLevels = value
        postInvalidate()
    }

    /**
     * Type 0 consumes each touch without passing it on, so the superclass gets no touch input.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (viewType == 0) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
