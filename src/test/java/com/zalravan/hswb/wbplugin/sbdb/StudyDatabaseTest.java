/*
 * Checks the study database file at SB_DB_PATH as SBOpenHelper creates or upgrades it, and runs
 * DatabaseDefine's SQL templates against small data sets. Each test starts with the file deleted
 * and its folder present; open creates the helper, and the helper is closed after each test. The
 * templates are format strings: run fills them with String.format and collects one column from
 * every row, so each assertion names the column index it reads.
 */
package com.zalravan.hswb.wbplugin.sbdb;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravan.hssb.beflword.CommonUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The study database: SBOpenHelper's schema, and DatabaseDefine's templates run on it. */
@RunWith(RobolectricTestRunner.class)
public class StudyDatabaseTest {
	private final File file = new File(CommonUtilities.SB_DB_PATH);
	private SBOpenHelper helper;
	private SQLiteDatabase db;

	@Before
	public void freshFolder() {
		// Deleting the file makes SBOpenHelper build the schema from scratch, unless the test
		// writes an older file first.
		file.delete();
		file.getParentFile().mkdirs();
	}

	@After
	public void close() {
		if (helper != null) {
			helper.close();
		}
	}

	private void open() {
		helper = new SBOpenHelper(RuntimeEnvironment.getApplication());
		db = helper.getWritableDatabase();
	}

	private static List<String> columns(SQLiteDatabase db, String table) {
		return rows(db, "PRAGMA table_info(" + table + ")", 1);
	}

	private static List<String> rows(SQLiteDatabase db, String sql, int column) {
		List<String> values = new ArrayList<String>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(column));
		}
		cursor.close();
		return values;
	}

	@Test
	public void newFileHoldsEveryTableThatDatabaseDefineDescribes() throws Exception {
		open();
		assertTrue(file.exists());
		assertFalse(helper.mIsUpgrade);
		// An in-memory database (null path) on which each CREATE_ template runs alone, giving the
		// expected columns to compare against.
		SQLiteDatabase described = SQLiteDatabase.create(null);
		Pattern name = Pattern.compile("CREATE TABLE IF NOT EXISTS (\\w+)");
		int tables = 0;
		for (Field field : DatabaseDefine.class.getFields()) {
			// Every public static field whose name starts with CREATE_ is taken as a CREATE TABLE
			// statement, and the pattern reads its table name.
			if (field.getName().startsWith("CREATE_")) {
				String sql = (String) field.get(null);
				Matcher table = name.matcher(sql);
				assertTrue(table.find());
				described.execSQL(sql);
				assertEquals(table.group(1), columns(described, table.group(1)), columns(db, table.group(1)));
				tables++;
			}
		}
		// There are eighteen templates, and the file holds exactly that many tables once SQLite's
		// own tables and android_metadata are left out, so the helper creates no extra table.
		assertEquals(18, tables);
		assertEquals(tables, rows(db, "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", 0).size());
	}

	@Test
	public void olderFileIsUpgradedKeepingItsData() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE sbm_customer (customer_no INTEGER PRIMARY KEY, user_id TEXT)");
		old.execSQL("INSERT INTO sbm_customer (customer_no, user_id) VALUES (?, ?)", new Object[] {5, "old"});
		// Version 2 is below the helper's current version, so opening the file runs the upgrade
		// path instead of the create path.
		old.setVersion(2);
		old.close();
		open();
		assertTrue(helper.mIsUpgrade);
		assertEquals(asList("old"), rows(db, "SELECT user_id FROM sbm_customer", 0));
		// The existing table keeps its two columns, since CREATE TABLE IF NOT EXISTS only adds
		// missing tables; tb_studyplan is one of the tables added.
		assertEquals(asList("customer_no", "user_id"), columns(db, "sbm_customer"));
		assertFalse(columns(db, "tb_studyplan").isEmpty());
	}

	private void insert(String table, String columns, Object... values) {
		// Builds one placeholder per value, e.g. three values give ?, ?, ?; the table and column
		// names are joined in as given.
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < values.length; i++) {
			marks.append(", ?");
		}
		db.execSQL("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
	}

	/** Customer 1 finished unit U1, is studying U2, and has W1 planned in three days and V1 far ahead. */
	private void studyData() {
		// Today plus 3 × 86,400,000 ms, formatted as yyyy-MM-dd like the other plan dates.
		String inThreeDays = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 3 * 86400000L));
		String unit = "product_no, study_unit_code, study_order, series_no, series_name, item_no, dictation_cnt, is_cdn_b_file, debate_cnt, movie_cnt";
		// Products 10 (U1, U2), 11 (V1) and 12 (W1); the series_no and study_order values here are
		// what SELECT_VALID_UNIT returns below.
		insert("wye_befly_study_unit", unit, 10, "U1", 1, 5, "S5", 7, 1, 0, 0, 1);
		insert("wye_befly_study_unit", unit, 10, "U2", 2, 5, "S5", 7, 1, 0, 0, 1);
		insert("wye_befly_study_unit", unit, 11, "V1", 1, 6, "S6", 8, 1, 0, 0, 1);
		insert("wye_befly_study_unit", unit, 12, "W1", 1, 7, "S7", 9, 1, 0, 0, 1);
		String plan = "mcode, studyplanymd, itemcode, studyunitcode, restudycnt";
		insert("tb_studyplan", plan, 1, "2020-01-01", 10, "U1", 0);
		insert("tb_studyplan", plan, 1, "2020-01-02", 10, "U2", 0);
		insert("tb_studyplan", plan, 1, inThreeDays, 12, "W1", 0);
		insert("tb_studyplan", plan, 1, "2999-01-01", 11, "V1", 0);
		String result = "customer_no, product_no, study_unit_code, re_study_cnt, study_status, study_finish_dt, record_file_ymd";
		// U1 is finished (SFN) and has a record date; U2 has status SBK and no finish date.
		insert("sbm_study_result", result, 1, 10, "U1", 0, "SFN", "2026-01-02 10:00:00", "20260102");
		insert("sbm_study_result", result, 1, 10, "U2", 0, "SBK", null, null);
	}

	private List<String> run(String template, int column, Object... args) {
		return rows(db, String.format(template, args), column);
	}

	@Test
	public void unitTemplatesReturnTheUnitsTheyName() {
		open();
		studyData();
		// Today's unit for customer 1 is U2. The next units add W1, planned in three days, but not
		// the far-off V1.
		assertEquals(asList("U2"), run(DatabaseDefine.SELECT_TODAY_STUDY_UNIT, 5, 1));
		assertEquals(asList("U2", "W1"), run(DatabaseDefine.SELECT_NEXT_STUDY_UNIT, 5, 1));
		assertEquals(asList("5", "5", "6", "7"), run(DatabaseDefine.SELECT_VALID_UNIT, 0));
		assertEquals(asList("1", "2", "1", "1"), run(DatabaseDefine.SELECT_VALID_UNIT, 2));
		// Column 1 is 2, the study_order of U2.
		assertEquals(asList("2"), run(DatabaseDefine.SELECT_STUDY_RESULT_MAX_STUDY_UNIT_NO, 1, 1));
		// The template returns U1's row: column 9 holds its record_file_ymd and column 1 its unit
		// code.
		assertEquals(asList("20260102"), run(DatabaseDefine.SELECT_RECENT_NO_REVIEW_UNIT, 9, 1, 1));
		assertEquals(asList("U1"), run(DatabaseDefine.SELECT_RECENT_NO_REVIEW_UNIT, 1, 1, 1));
		List<String> downloads = new ArrayList<String>();
		Cursor cursor = db.rawQuery(String.format(DatabaseDefine.SELECT_DOWNLOAD_STUDY_UNIT, 1, 1), null);
		while (cursor.moveToNext()) {
			downloads.add(cursor.getString(4) + ":" + cursor.getInt(9));
		}
		cursor.close();
		// Compared as a set because the row order is not fixed. Column 9 is 1 for U1 and U2 and 0
		// for W1, V1 is left out, and the size check catches duplicate rows.
		assertEquals(new HashSet<String>(asList("U1:1", "U2:1", "W1:0")), new HashSet<String>(downloads));
		assertEquals(3, downloads.size());
	}

	@Test
	public void anotherCustomersEarlierPlanAndLaterFinishLeaveTheUnitsAsTheyAre() {
		open();
		studyData();
		// Customer 2 planned V1 earliest and finished it latest, yet customer 1's results must not
		// change.
		insert("tb_studyplan", "mcode, studyplanymd, itemcode, studyunitcode, restudycnt", 2, "2020-01-01", 11, "V1", 0);
		insert("sbm_study_result", "customer_no, product_no, study_unit_code, re_study_cnt, study_status, study_finish_dt", 2, 11, "V1", 0, "SFN", "2026-03-01 10:00:00");
		assertEquals(asList("U2"), run(DatabaseDefine.SELECT_TODAY_STUDY_UNIT, 5, 1));
		assertEquals(asList("U2", "W1"), run(DatabaseDefine.SELECT_NEXT_STUDY_UNIT, 5, 1));
		assertTrue(run(DatabaseDefine.SELECT_DOWNLOAD_STUDY_UNIT, 4, 1, 1).contains("U1"));
	}

	@Test
	public void questionTemplatesReturnTheQuestionsTheyName() {
		open();
		String word = "sm_word_question_no, question_order, question, product_no, study_unit_code";
		insert("yfs_sm_word_question", word, 1, 2, "apple", 10, "U1");
		insert("yfs_sm_word_question", word, 2, 1, "bear", 10, "U1");
		insert("yfs_sm_word_question", word, 3, 1, "cat", 10, "U2");
		String wordDetail = "customer_no, product_no, study_unit_code, re_study_cnt, study_kind, study_order, is_correct, word_question_no";
		insert("sbm_study_word_detail", wordDetail, 1, 10, "U1", 0, 1, 1, 0, 1);
		insert("sbm_study_word_detail", wordDetail, 1, 10, "U1", 0, 1, 2, 1, 2);
		insert("sbm_study_word_detail", wordDetail, 1, 10, "U1", 0, 2, 1, 0, 2);
		insert("sbm_study_word_detail", wordDetail, 2, 10, "U1", 0, 1, 1, 0, 3);
		// The unit code is passed with its quotes because it is formatted straight into the SQL.
		// Questions come back in question_order, so bear comes before apple.
		assertEquals(asList("bear", "apple"), run(DatabaseDefine.SELECT_WORD_QUESTION, 2, 10, "'U1'"));
		// Returns only apple, question 1, which customer 1 got wrong under study_kind 1. Bear's
		// miss under study_kind 2 and customer 2's row are not counted.
		assertEquals(asList("apple"), run(DatabaseDefine.SELECT_INCORRECT_WORD_QUESTION, 2, 1, 10, "'U1'", 0));

		String sentence = "sm_sentence_question_no, question_order, sentence, product_no, study_unit_code";
		insert("yfs_sm_sentence_question", sentence, 11, 1, "one", 10, "U1");
		insert("yfs_sm_sentence_question", sentence, 12, 2, "two", 10, "U1");
		String sentenceDetail = "customer_no, product_no, study_unit_code, re_study_cnt, study_kind, study_order, is_correct, sentence_question_no";
		insert("sbm_study_sentence_detail", sentenceDetail, 1, 10, "U1", 0, 1, 1, 3, 11);
		insert("sbm_study_sentence_detail", sentenceDetail, 1, 10, "U1", 0, 1, 2, 2, 12);
		assertEquals(asList("one", "two"), run(DatabaseDefine.SELECT_SENTENCE_QUESTION, 2, 10, "'U1'"));
		// Only question 12, whose is_correct is 2, is returned; question 11, with 3, is not.
		assertEquals(asList("two"), run(DatabaseDefine.SELECT_INCORRECT_SENTENCE_QUESTION, 2, 1, 10, "'U1'", 0));
	}
}
