/*
 * Declares saving either one AiVideoTodo or a list of them; each call returns a boolean.
 */
package repository;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo;

import java.util.List;

public interface TodoStore {
    boolean saveTodo(AiVideoTodo aiVideoTodo);

    boolean saveTodos(List<AiVideoTodo> list);
}
