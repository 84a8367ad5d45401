package draderia.aiphotogenerator.aiheadshotgenerator.pixme.database;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo;

import java.util.List;

/**
 * Each call's result type is given by the last parameter's type argument: Long for insert, a list
 * or single AiVideoTodo for reads, Integer for deletes.
 */
public interface AiVideoDao {

    Object insertTodo(AiVideoTodo aiVideoTodo, f_2<? super Long> data);

    Object getAllTodos(f_2<? super List<AiVideoTodo>> data);

    Object getTodo(String startTime, long s, f_2<? super AiVideoTodo> data);

    Object updateTodo(String start, String end, f_2<? super s_2> data);

    Object updateTodo(String start, String end, String reason, int msg, f_2<? super s_2> data);

    Object updateTodo(String start, String end, String reason, String msg, long s, int data, f_2<? super s_2> completion);

    Object delTodo(String start, f_2<? super Integer> data);

    Object delFailTodos(String start, long end, f_2<? super Integer> data);

    Object delExpireTodos(String start, long end, f_2<? super Integer> data);
}
