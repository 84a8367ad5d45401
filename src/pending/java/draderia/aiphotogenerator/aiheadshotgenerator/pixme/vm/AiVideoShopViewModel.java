/*
 * Turns to-do callbacks and a timer into observable values. onListChanged forwards whole lists,
 * onStatusChange forwards single items paired with their uuid, and the countdown timer feeds the
 * remaining time once per second while it runs.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.lifecycle.s_2;

import data.TodoListener;

import java.util.List;

import kotlin.Pair;

public final class AiVideoShopViewModel extends BaseViewModel implements TodoListener {

    public boolean isTimerRunning;
    public boolean isPolling;
    /**
     * With a Long.MAX_VALUE duration the timer practically never reaches onFinish, so it acts as a
     * one-second ticker until it is cancelled.
     */
    public final CountDownTimer countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000L) {
        @Override
        public final void onFinish() {
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            remainingTime.i(millisUntilFinished);
        }
    };
    public final s_2<List<AiVideoTodo>> todoListLiveData = new s_2<>();
    public final s_2<Pair<String, AiVideoTodo>> selectedTodoByUuid = new s_2<>();
    public final s_2<Long> remainingTime = new s_2<>();
    public final s_2<Pair<Integer, AiVideoTodo>> selectedTodoByIndex = new s_2<>();
    public final s_2<Integer> progressLiveData = new s_2<>(null);

    public AiVideoShopViewModel(Application app) {
        super(app);
    }

    @Override
    public final void onStatusChange(AiVideoTodo todo) {
        // The uuid is the first element of the pair and the full item is the second.
        this.selectedTodoByUuid.i(new Pair<>(todo.getUuid(), todo));
    }

    @Override
    public final void onListChanged(List<AiVideoTodo> list) {
        todoListLiveData.i(list);
    }
}
