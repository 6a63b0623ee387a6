package renlaro.com.im.library.db;

import renlaro.com.im.library.database.QuestionDao2;

/**
 * The name the question adapters use for {@link QuestionDao2}: getQuestion and updateQuestion are
 * its static methods.
 */
public class QuestionDbHelper extends QuestionDao2 {
}
