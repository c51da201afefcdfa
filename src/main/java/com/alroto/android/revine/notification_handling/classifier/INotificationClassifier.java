/*
 * Contract for code that sets fields on a notification by inspecting it.
 */
package com.alroto.android.revine.notification_handling.classifier;

import com.alroto.android.revine.notification_handling.entity.MyNotification;

public interface INotificationClassifier
{
    void classify(MyNotification myNotification);
}
