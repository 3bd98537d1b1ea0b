package net.ot24.et.ui.base;

import android.app.Service;

public abstract class BaseService extends Service {
}
