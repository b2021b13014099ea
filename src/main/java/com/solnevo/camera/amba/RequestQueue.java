/*
 * Runs AmbCommands one after another through an AmbProtocol. addNext stores tasks in order and
 * points each Callback back at this queue, and excute sends the first. A Callback advances by
 * calling nextTask from its success handler, while any error advances automatically. A task
 * without a command ends the chain by calling its listener's success with null.
 */
package com.solnevo.camera.amba;

import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.callback.SJCamResponseListener;

import java.util.LinkedList;

public class RequestQueue {

    private LinkedList<Task> mList;
    private AmbProtocol mProtocol;


    public RequestQueue(AmbProtocol protocol) {
        mList = new LinkedList<>();
        mProtocol = protocol;
    }

    public RequestQueue addNext(AmbCommand command, Callback callback) {
        callback.setNextRequest(this);
        mList.add(new Task(command, callback));
        return this;
    }

    public void doneTask(SJCamResponse camResponse) {
        // Takes the last task, not the next one, so the final listener receives the result and any
        // tasks in between are dropped.
        Task task = mList.pollLast();
        if (task != null) {
            if (task.listener != null) {
                if (camResponse != null) {
                    task.listener.onResponseSuccess(camResponse);
                } else {
                    task.listener.onResponseError();
                }
            }
        }
    }

    public void nextTask() {
        Task task = mList.pollFirst();
        if (task != null) {
            if (task.command == null && task.listener != null) {
                task.listener.onResponseSuccess(null);
            } else
                mProtocol.sendCommand(task.command, task.listener);
        }
    }

    public void lastTask() {
        // Sends the final task's command at once, skipping any earlier tasks still in the list.
        Task task = mList.pollLast();
        if (task != null) {
            mProtocol.sendCommand(task.command, task.listener);
        }
    }

    public void excute() {
        nextTask();
    }


    public static class Task {
        public AmbCommand command;
        public SJCamResponseListener<SJCamResponse> listener;

        public Task(AmbCommand command, Callback listener) {
            this.command = command;
            this.listener = listener;
        }
    }

    public static abstract class Callback implements SJCamResponseListener<SJCamResponse> {

        private RequestQueue mNextRequest;

        @Override
        public void onResponseError() {
            //只要出现错误就往下做
            nextTask();
        }

        public void setNextRequest(RequestQueue nextRequest) {
            mNextRequest = nextRequest;
        }

        /**
         * Requires setNextRequest, which addNext performs; a Callback never added to a queue
         * throws NullPointerException here.
         */
        public void nextTask() {
            mNextRequest.nextTask();
        }

        public void lastTask() {
            mNextRequest.lastTask();
        }

        public void doneTask(SJCamResponse camResponse) {
            mNextRequest.doneTask(camResponse);
        }

    }
}
