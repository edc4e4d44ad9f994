/*
 * Creates scheduled thread pools and starts realtime and history tasks on them at a fixed rate in
 * seconds, storing each task's future in a shared map under its task id so it can be found or
 * cancelled later.
 */
package io.github.quavator.gateway.comtool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTaskTool {

    /**
     * 任务map控制
     */
    public static Map<String, ScheduledFuture<?>> scheduledTasks = new ConcurrentHashMap<>();

    /**
     * 创建线程池
     * @param poolSize
     * @return
     */
    public static ScheduledExecutorService createTaskScheduler(int poolSize) {
        return Executors.newScheduledThreadPool(poolSize);
    }

    /**
     * 创建实时线程
     * @param scheduler
     * @param taskId
     * @param threadTask
     * @param collectionFrequency
     */
    public static void scheduleSecTask(ScheduledExecutorService scheduler,String taskId , ThreadTask threadTask,Integer collectionFrequency){
        // 调度实时任务
        ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(threadTask, 0, collectionFrequency, TimeUnit.SECONDS);
        // 保存任务对象到Map中，可以后续取消任务或查询任务状态
        scheduledTasks.put(taskId, future);
    }

    /**
     * 创建历史任务线程
     * @param scheduler
     * @param taskId
     * @param threadTask
     * @param initialDelay
     * @param period
     */
    public static void scheduleHistoryTask(ScheduledExecutorService scheduler, String taskId, ThreadHistoryTask threadTask, Long initialDelay,Integer period) {
        // 调度实时历史任务
        ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(threadTask, initialDelay, period, TimeUnit.SECONDS);
        scheduledTasks.put(taskId, future);
    }

}
