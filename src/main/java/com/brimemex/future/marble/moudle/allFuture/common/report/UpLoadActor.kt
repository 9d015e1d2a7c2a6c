/*
 * Runs uploads of stored analysis records one after another. Each message sent to a single IO
 * actor triggers one pass, which reads every record from the database, reports them in one request
 * and deletes them only on success. Messages carry no data and only signal that a pass should run.
 * sendBlocking blocks the caller while send suspends it.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report

import android.os.SystemClock
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.db.AllFutureDatabase
import com.brimemex.future.marble.moudle.allFuture.common.report.model.ReportModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.sendBlocking

class UpLoadActor {
    /**
     * The buffer holds up to 100 signals, and the single loop handles them one at a time, so two
     * passes never overlap.
     */
    private val actor = GlobalScope.actor<Any>(Dispatchers.IO, 100) {
        for (msg in channel) {
            doReport()
        }
    }

    fun sendBlocking() {
        actor.sendBlocking(Any())
    }

    suspend fun send() {
        actor.send(Any())
    }

    private suspend fun doReport() {
        val dao = AllFutureDatabase.getInstance().futureAnalysisDao()

        val analysis = dao.getAll()
        if (analysis.isEmpty()) {
            return
        }

        val request = createRequest(analysis)
        val reportModel = ReportModel()

        val result = reportModel.report(request)
        if (result is Result.Success) {
            // Only the records that were sent are deleted, so rows inserted meanwhile stay for the
            // next pass, as does the whole batch after a failed report; countUnUp falls by the
            // number of records sent.
            dao.delete(*analysis)
            lastUpload = SystemClock.elapsedRealtime()
            countUnUp.addAndGet(-analysis.size)
        }
    }
}
