// Stand-in for com.common.async.task.BaseAsyncTask (a private library, not served): a plain
// android.os.AsyncTask under that name.
package com.common.async.task;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
