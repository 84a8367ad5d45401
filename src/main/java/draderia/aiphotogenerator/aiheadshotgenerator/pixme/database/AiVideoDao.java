/*
 * Declares the data-access calls on AiVideoTodo records in suspend-function form. Each method
 * takes a Continuation last and returns Object, which under the Kotlin coroutine convention is
 * either the result or a suspension marker, with the result then delivered through that
 * Continuation.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.database;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo;

import java.util.List;

public interface AiVideoDao {

    Object insertTodo(AiVideoTodo aiVideoTodo, Continuation<? super Long> data);

    Object getAllTodos(Continuation<? super List<AiVideoTodo>> data);

    Object getTodo(String startTime, long s, Continuation<? super AiVideoTodo> data);

    /**
     * The three updateTodo overloads share a name and are told apart only by their parameter
     * lists.
     */
    Object updateTodo(String start, String end, Continuation<? super Unit> data);

    Object updateTodo(String start, String end, String reason, int msg, Continuation<? super Unit> data);

    Object updateTodo(String start, String end, String reason, String msg, long s, int data, Continuation<? super Unit> completion);

    Object delTodo(String start, Continuation<? super Integer> data);

    Object delTodos(List<String> uuidList, Continuation<? super Integer> data);

    Object delFailTodos(String start, long end, Continuation<? super Integer> data);

    Object delExpireTodos(String start, long end, Continuation<? super Integer> data);
}
