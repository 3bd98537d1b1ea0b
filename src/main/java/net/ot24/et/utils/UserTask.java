package net.ot24.et.utils;

import android.os.AsyncTask;

public abstract class UserTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
