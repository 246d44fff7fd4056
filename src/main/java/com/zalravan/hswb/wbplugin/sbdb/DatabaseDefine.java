/*
 * Defines, as string constants with no logic, the schema and query templates for a local SQLite
 * study store. Every table statement uses CREATE TABLE IF NOT EXISTS, so running it against a
 * database that already has the table does not fail. Most progress tables share the key columns
 * customer_no, product_no, study_unit_code and re_study_cnt, and the SELECT templates join on
 * them. Those templates are java.util.Formatter patterns, so a caller fills %d and %s with
 * String.format before running them, and each template's argument count follows from its
 * specifiers. Word and sentence questions each have a full query and an incorrect-only query that
 * return the same columns. The plan queries link tb_studyplan to sbm_study_result and
 * wye_befly_study_unit.
 */
package com.zalravan.hswb.wbplugin.sbdb;

/**
 * Has only static members. Nothing here opens a database or runs SQL, so the constants matter only
 * when a caller executes them. The CREATE statements must run before any SELECT template reads
 * those tables.
 */
public class DatabaseDefine {
	

	///////////////////////// for STUDYNOTE ////////////////////////////////////
	public static class ColValue
	{
		/**
		 * Column-name half of a column/value pair. It is package-private, so only code in this
		 * package can reach it, and it starts as an empty string rather than null.
		 */
		String mColumn = "";
		/**
		 * Value paired with mColumn. It is held as text whatever the column's SQL type, and it
		 * also starts as an empty string, not null.
		 */
		String mValue = "";
	}
	//Studynote tables(local) create start..
	
	//===================================================================================
	// 1. sbm_customer
	public static final String CREATE_SBM_CUSTOMER = 
		"CREATE TABLE IF NOT EXISTS sbm_customer " +
		" (customer_no INTEGER PRIMARY KEY," +
		"  udid TEXT," +
		"  gcm_id TEXT," +
		"  os_version TEXT," +
		"  device_model TEXT," +
		"  is_only_wifi INTEGER," +
		"  status INTEGER," +
		"  study_start_dt TEXT," +
		"  is_studyguide INTEGER DEFAULT 1," +
		"  is_auto_artt INTEGER," +
		"  is_caption INTEGER," +
		"  is_fast_rewind INTEGER," +
		"  is_review_book INTEGER DEFAULT 1," +
		"  repeat_cnt INTEGER DEFAULT 1," +
		"  user_id TEXT," +
		"  user_password TEXT," +
		"  customer_name TEXT," +
		"  sex INTEGER," +
		"  school TEXT," +
		"  school_year INTEGER," +
		"  zip_code TEXT," +
		"  sido TEXT," +
		"  gugun TEXT," +
		"  dong TEXT," +
		"  remain_address TEXT," +
		"  phone TEXT," +
		"  mobile_phone TEXT," +
		"  email TEXT," +
		"  en_nick_name TEXT," +
		" real_birthday TEXT," +
		"  birth_ymd TEXT," +
		"  agency_no INTEGER," +
		"  agency_name TEXT, is_dictation TEXT," +
		"  one_type INTEGER," +
		"  three_type INTEGER," +
		"  last_login_dt TEXT) ";

	// 2. sbm_customer_config
	public static final String CREATE_SBM_CUSTOMER_CONFIG = 
		"CREATE TABLE IF NOT EXISTS sbm_customer_config " +
		" (customer_no INTEGER," +
		"  conf_name TEXT," +
		"  conf_value INTEGER," +
		"  UNIQUE(customer_no, conf_name)) ";

	// 3. sbm_network_used
	public static final String CREATE_SBM_NETWORK_USED = 
		"CREATE TABLE IF NOT EXISTS sbm_network_used " +
		" (udid TEXT," +
		"  ymd TEXT," +
		"  network_kind TEXT," +
		"  used INTEGER) ";

	// 4. sbm_study_book_warning
	public static final String CREATE_SBM_STUDY_BOOK_WARNING = 
		"CREATE TABLE IF NOT EXISTS sbm_study_book_warning " +
		" (customer_no INTEGER," +
		"  product_no INTEGER," +
		"  study_unit_code TEXT," +
		"  re_study_cnt INTEGER," +
		"  book_check_status INTEGER," +
		"  book_check_dt TEXT," +
		"  crud TEXT," +
		"  UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt, book_check_status)) ";

	// 5. sbm_study_day_config
	public static final String CREATE_SBM_STUDY_DAY_CONFIG = 
		"CREATE TABLE IF NOT EXISTS sbm_study_day_config " +
		" (teacher_no INTEGER," +
		"  customer_no INTEGER," +
		"  weekday INTEGER," +
		"  reserve_time TEXT," +
		"  last_update_dt TEXT," +
		"  UNIQUE(teacher_no, customer_no, weekday)) ";

	// 6. sbm_study_record_detail
	public static final String CREATE_SBM_STUDY_RECORD_DETAIL = 
		"CREATE TABLE IF NOT EXISTS sbm_study_record_detail " +
		" (customer_no INTEGER," +
		"  product_no INTEGER," +
		"  study_unit_code TEXT," +
		"  re_study_cnt INTEGER," +
		"  study_kind INTEGER," +
		"  study_order INTEGER," +
		"  start_tag_name TEXT," +
		"  start_tag_time TEXT," +
		"  is_upload INTEGER," +
		"  crud TEXT," +
		"  UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt, study_kind, study_order)) ";

	// 7. sbm_study_result
	public static final String CREATE_SBM_STUDY_RESULT = 
		"CREATE TABLE IF NOT EXISTS sbm_study_result " +
		" (customer_no INTEGER," +
		"  product_no INTEGER," +
		"  study_unit_code TEXT," +
		"  re_study_cnt INTEGER," +
		"  study_result_no INTEGER," +
		"  review_study_result_no INTEGER," +
		"  last_update_dt TEXT," +
		"  study_status TEXT," +
		"  book_start_dt TEXT," +
		"  book_end_dt TEXT," +
		"  word_exam_start_dt TEXT," +
		"  word_exam_end_dt TEXT," +
		"  word_cnt INTEGER," +
		"  word_incorrect_cnt INTEGER," +
		"  is_voice_recoginition INTEGER," +
		"  sentence_start_dt TEXT," +
		"  sentence_end_dt TEXT," +
		"  sentence_cnt INTEGER," +
		"  sentence_incorrect_cnt INTEGER," +
		"  dictation_start_dt TEXT," +
		"  dictation_end_dt TEXT," +
		"  study_finish_dt TEXT," +
		"  review_status TEXT," +
		"  review_book_start_dt TEXT," +
		"  review_book_end_dt TEXT," +
		"  review_word_exam_start_dt TEXT," +
		"  review_word_exam_end_dt TEXT," +
		"  review_word_cnt INTEGER," +
		"  review_word_incorrect_cnt INTEGER," +
		"  is_review_voice_recoginition INTEGER," +
		"  review_sentence_start_dt TEXT," +
		"  review_sentence_end_dt TEXT," +
		"  review_sentence_cnt INTEGER," +
		"  review_sentence_incorrect_cnt INTEGER," +
		"  review_finish_dt TEXT," +
		"  exam_ready_start_dt TEXT," +
		"  exam_ready_end_dt TEXT," +
		"  book_check_status_end INTEGER," +
		"  is_auto_artt INTEGER," +
		"  is_caption INTEGER," +
		"  book_audio_totalmin INTEGER," +
		"  review_product_no INTEGER," +
		"  review_study_unit_code TEXT," +
		"  review_re_study_cnt INTEGER," +
		"  record_file_ymd TEXT," +
		"  book_check_dt TEXT," +
		"  study_movie_start_dt TEXT," +
		"  study_movie_end_dt TEXT," +
		"  crud TEXT," +
		"  UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt)) ";

	// 8. sbm_study_sentence_detail
	public static final String CREATE_SBM_STUDY_SENTENCE_DETAIL = 
		"CREATE TABLE IF NOT EXISTS sbm_study_sentence_detail " +
		" (customer_no INTEGER," +
		"  product_no INTEGER," +
		"  study_unit_code TEXT," +
		"  re_study_cnt INTEGER," +
		"  study_kind INTEGER," +
		"  study_order INTEGER," +
		"  is_correct INTEGER," +
		"  correct_answer TEXT," +
		"  customer_answer TEXT," +
		"  is_upload INTEGER," +
		"  sentence_question_no INTEGER," +
		"  last_update_dt TEXT," +
		"  crud TEXT," +
		"  UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt, study_kind, study_order)) ";

	// 9. sbm_study_word_detail
	public static final String CREATE_SBM_STUDY_WORD_DETAIL = 
		"CREATE TABLE IF NOT EXISTS sbm_study_word_detail " +
		" (customer_no INTEGER," +
		"  product_no INTEGER," +
		"  study_unit_code TEXT," +
		"  re_study_cnt INTEGER," +
		"  study_kind INTEGER," +
		"  study_order INTEGER," +
		"  is_correct INTEGER," +
		"  correct_answer TEXT," +
		"  customer_answer TEXT," +
		"  last_update_dt TEXT," +
		"  word_question_no INTEGER," +
		"  crud TEXT," +
		"  UNIQUE(customer_no, product_no, study_unit_code, re_study_cnt, study_kind, study_order)) ";

	// 10. sbm_study_past_history
	public static final String CREATE_SBM_STUDY_PAST_HISTORY = 
		"CREATE TABLE IF NOT EXISTS sbm_study_past_history " +
		" (customer_no INTEGER," +
		"  product_no INTEGER," +
		"  study_unit_code TEXT," +
		"  past_start_dt TEXT," +
		"  past_end_dt TEXT," +
		"  last_update_dt TEXT," +
		"  UNIQUE(customer_no, product_no, study_unit_code, past_start_dt)) ";

	//=============================================================================================
	//11. sbm_sync_tables 
	public static final String CREATE_SBM_SYNC_TABLES = 
		 "CREATE TABLE IF NOT EXISTS sbm_sync_tables " +
		 " (table_name TEXT PRIMARY KEY," +
		 "  sync_kind INTEGER," +
		 "  maxdt_column TEXT," +
		 "  term INTEGER," +
		 "  key_column TEXT," +
		 "  description TEXT," +
		 "  last_update_dt TEXT) ";

	//12. sbm_localquery 
	public static final String CREATE_SBM_LOCALQUERY = 
		"CREATE TABLE IF NOT EXISTS sbm_localquery " +
        " (func_name TEXT," +
        "  seq_no INTEGER," +
        "  query TEXT," +
        "  argument TEXT," +
        "  last_update_dt TEXT," +
        "  UNIQUE(func_name, seq_no)) ";

	// study note question tables
	
	//13. yfs_sm_sentence_question 
	public static final String CREATE_YFS_SM_SENTENCE_QUESTION = 
        "CREATE TABLE IF NOT EXISTS yfs_sm_sentence_question " +
        " (sm_sentence_question_no INTEGER PRIMARY KEY," +
        "  question_order INTEGER," +
        "  sentence TEXT," +
        "  text_sentence TEXT," +
        "  product_no INTEGER," +
        "  study_unit_code TEXT," +
        "  last_update_dt TEXT) ";

	//14. yfs_sm_word_question 
	public static final String CREATE_YFS_SM_WORD_QUESTION = 
        "CREATE TABLE IF NOT EXISTS yfs_sm_word_question " +
        " (sm_word_question_no INTEGER PRIMARY KEY," +
        "  question_order INTEGER," +
        "  question TEXT," +
        "  meaning TEXT," +
        "  answer TEXT," +
        "  distractor_1 TEXT," +
        "  distractor_2 TEXT," +
        "  distractor_3 TEXT," +
        "  distractor_4 TEXT," +
        "  product_no INTEGER," +
        "  study_unit_code TEXT," +
        "  last_update_dt TEXT) ";

	//15. sync_info 
	public static final String CREATE_SYNC_INFO =
	 "CREATE TABLE IF NOT EXISTS sync_info " +
	 " (no INTEGER, last_sync_dt TEXT, UNIQUE(no)) ";
	
	
	//16. tb_studyplan 
	public static final String CREATE_TB_STUDYPLAN = 
		 "CREATE TABLE IF NOT EXISTS tb_studyplan " +
		 " (mcode INTEGER," +
		 "  studyplanymd TEXT," +
		 "  itemcode INTEGER," +
		 "  studyunitcode TEXT," +
		 "  restudycnt INTEGER," +
		 "  endofbook INTEGER," +
		 "  teststate TEXT," +
		 "  studyconfirm TEXT," +
		 "  acode INTEGER," +
		 "  tcode INTEGER," +
		 "  telmanymd TEXT," +
		 "  studyexamyn INTEGER," +
		 "  procdate TEXT," +
		 "  st_code INTEGER," +
		 "  UNIQUE(mcode, studyplanymd, itemcode, studyunitcode, restudycnt)) ";

	//17. wye_befly_study_unit 
	public static final String CREATE_WYE_BEFLY_STUDY_UNIT = 
		 "CREATE TABLE IF NOT EXISTS wye_befly_study_unit " +
		 " (product_no INTEGER," +
		 "  study_unit_code TEXT," +
		 "  study_order INTEGER," +
		 "  text_start_page INTEGER," +
		 "  text_end_page INTEGER," +
		 "  seriesstudy_goal TEXT," +
		 "  is_end_of_book INTEGER," +
		 "  is_divided_book INTEGER," +
		 "  real_book_no INTEGER," +
		 "  item_no INTEGER," +
		 "  subtext_start_page INTEGER," +
		 "  subtext_end_page INTEGER," +
		 "  last_update_dt TEXT," +
		 "  study_goal TEXT," +
		 "  befl_note_start_page INTEGER," +
		 "  product_name TEXT," +
		 "  product_kind INTEGER," +
		 "  product_type INTEGER," +
		 "  audio_constitution INTEGER," +
		 "  book_constitution_start INTEGER," +
		 "  book_constitution_last INTEGER," +
		 "  is_study_plan INTEGER," +
		 "  is_step_eval INTEGER," +
		 "  finish_product_kind INTEGER," +
		 "  series_name TEXT," +
		 "  series_no INTEGER," +
		 "  series_contraction TEXT," +
		 "  school_year_grade INTEGER," +
		 "  kind INTEGER," +
		 "  total_book_no INTEGER," +
		 "  repeat_count TEXT," +
		 "  dictation_cnt INTEGER," +
		 "  is_cdn_b_file INTEGER," +
		 "  debate_cnt INTEGER," +
		 "  movie_cnt INTEGER," +
		 "  UNIQUE(product_no, study_unit_code)) ";

	//18. download_content 
	public static final String CREATE_DOWNLOAD_CONTENT = 
		 "CREATE TABLE IF NOT EXISTS download_content " +
		 " (download_id INTEGER PRIMARY KEY ASC AUTOINCREMENT," +
		 "  study_unit_id INTEGER," +
		 "  filename TEXT," +
		 "  download_url TEXT," +
		 "  save_path TEXT," +
		 "  priority INTEGER," +
		 "  UNIQUE(study_unit_id, filename)) ";

	//Select..
		
	public static final String SELECT_INCORRECT_WORD_QUESTION = 
		  "	SELECT                                              " +
		  "	   word_question_no,                                " +
		  "	   question_order,                                  " +
		  "	   question,                                        " +
		  "	   meaning,                                         " +
		  "	   answer,                                          " +
		  "	   distractor_1,                                    " +
		  "	   distractor_2,                                    " +
		  "	   distractor_3,                                    " +
		  "	   distractor_4                                     " +
		  "	FROM                                                " +
		  "	   yfs_sm_word_question question ,                  " +
		  "	   (   SELECT                                       " +
		  "	      word_question_no                              " +
		  "	   FROM                                             " +
		  "	      sbm_study_word_detail                         " +
		  "	   WHERE                                            " +
		  "	      customer_no = %d " + 
		  "			      AND product_no = %d                        " +
		  "		      AND study_unit_code = %s                   " +
		  "			  AND re_study_cnt = %d " +
		  "	            AND study_kind = 1" +
		  "	      AND is_correct = 0)  result                   " +
		  "	WHERE                                               " +
		  "	   question.sm_word_question_no = word_question_no  " +
		  "	order by                                            " +
		  "	   question_order                                   ";

	/**
	 * Lists every word question of one unit and needs two arguments. The first, the product
	 * number, fills %d. The second is inserted where %s stands, and the template adds no quotes
	 * around it. So String.format(SELECT_WORD_QUESTION, 12, "'A1'") compares study_unit_code with
	 * the SQL literal 'A1'. Renaming sm_word_question_no to word_question_no gives the same nine
	 * columns, in the same order, as SELECT_INCORRECT_WORD_QUESTION, so one row reader can handle
	 * both. Rows come back sorted by question_order, and a unit with no stored questions gives an
	 * empty result.
	 */
	public static final String SELECT_WORD_QUESTION = 
		  "	SELECT                                              " +
		  "	   sm_word_question_no word_question_no,            " +
		  "	   question_order,                                  " +
		  "	   question,                                        " +
		  "	   meaning,                                         " +
		  "	   answer,                                          " +
		  "	   distractor_1,                                    " +
		  "	   distractor_2,                                    " +
		  "	   distractor_3,                                    " +
		  "	   distractor_4                                     " +
		  "	FROM                                                " +
		  "	   yfs_sm_word_question                             " +

		  "	WHERE                                               " +
		  "	   product_no = %d                                  " +
		  "	   AND study_unit_code = %s                         " +
		  "	ORDER BY                                            " +
		  "	   question_order                                   ";


	/**
	 * Returns only the sentence questions that one attempt recorded under study_kind 1 with
	 * is_correct below 3. Values 0, 1 and 2 pass and 3 or more drop out, while the word variant
	 * keeps only is_correct = 0. The four arguments go in the order customer_no, product_no,
	 * study_unit_code and re_study_cnt, and the unit code is inserted unquoted, as with every %s
	 * here. The join has no DISTINCT, so a question referenced by two detail rows, for example
	 * with study_order 1 and 2, appears twice. The output columns match SELECT_SENTENCE_QUESTION.
	 */
	public static final String SELECT_INCORRECT_SENTENCE_QUESTION = 
		  "	SELECT                                                        " +
		  "	   sentence_question_no,                                      " +
		  "	   question_order,                                            " +
		  "	   sentence,                                                  " +
		  "	   text_sentence                                              " +
		  "	FROM                                                          " +
		  "	   yfs_sm_sentence_question question ,                        " +
		  "	   (   SELECT                                                 " +
		  "	      sentence_question_no                                    " +
		  "	   FROM                                                       " +
		  "	      sbm_study_sentence_detail                               " +
		  "	   WHERE                                                      " +
		  "	      customer_no = %d  " +
		  "	      AND product_no = %d " +
		  "	      AND study_unit_code = %s " +
		  "		  AND re_study_cnt = %d " +
		  "	          AND study_kind = 1" +
		  "	      AND is_correct < 3) result                              " +
		  "	WHERE                                                         " +
		  "	   question.sm_sentence_question_no = sentence_question_no    " +
		  "	ORDER BY                                                      " +
		  "	   question_order                                             ";

	/**
	 * Full sentence list for one unit, ordered by question_order. It needs two arguments:
	 * product_no for %d and the study_unit_code text for %s, which is placed in the SQL unquoted.
	 * Aliasing sm_sentence_question_no as sentence_question_no lines up the four output columns
	 * with SELECT_INCORRECT_SENTENCE_QUESTION, whose sentence_question_no comes from
	 * sbm_study_sentence_detail. It reads only yfs_sm_sentence_question, so the result does not
	 * depend on any customer or attempt.
	 */
	public static final String SELECT_SENTENCE_QUESTION = 
		  "	SELECT                                                  " +
		  "	   sm_sentence_question_no sentence_question_no,        " +
		  "	   question_order,                                      " +
		  "	   sentence,                                            " +
		  "	   text_sentence                                        " +
		  "	FROM                                                    " +
		  "	   yfs_sm_sentence_question                             " +
		  "	                                                        " +
		  "	   WHERE                                                " +
		  "	      product_no = %d                                " +
		  "	      AND study_unit_code = %s                       " +
		  "	  order by                                              " +
		  "	   question_order                                       ";

	
	
	// highest studied unit order per product for a customer
	public static final String SELECT_STUDY_RESULT_MAX_STUDY_UNIT_NO = 
							" SELECT  s_result.product_no" +
							"                               , MAX(s_unit.study_order), s_result.re_study_cnt" +
							"                               " +
							"\t      FROM sbm_study_result s_result" +
							"                                                       \tJOIN wye_befly_study_unit s_unit ON s_unit.product_no = s_result.product_no" +
							"                                              " +
							"             " +
							"                         \tAND s_unit.study_unit_code = s_result.study_unit_code" +
							"                                                    " +
							"            \tAND s_result.customer_no = %d" +
							"                                                       " +
							"\t\t\t" +
							"              " +
							"\t   GROUP BY s_unit.product_no   " +
							"                                   ";

	// unfinished planned units due today
	public static final String SELECT_TODAY_STUDY_UNIT = 
			"\tSELECT itemcode,  series_no, series_name, item_no, study_order, studyunitcode,  " +
			"\t\tstudy_status, restudycnt, studyplanymd, is_cdn_b_file, movie_cnt,  " +
			"\t\tbook_check_dt, record_file_ymd" +
			"\tFROM   (SELECT p.studyplanymd,                                                  " +
			"\t               p.itemcode,                                                      " +
			"\t               p.studyunitcode,                                                 " +
			"\t               p.restudycnt,                                                    " +
			"\t               Ifnull(r.study_status, '') study_status,                         " +
			"\t               p.studyplanymd,                                                  " +
			"\t\t\t\t   ifnull(r.book_check_dt, '') book_check_dt,      " +
			"\t\t\t\t   ifnull(r.record_file_ymd, '') record_file_ymd" +
			"\t        FROM   tb_studyplan AS p                                                " +
			"\t               LEFT JOIN sbm_study_result r                                     " +
			"\t                      ON p.mcode = r.customer_no                                " +
			"\t                         AND p.itemcode = r.product_no                          " +
			"\t                         AND p.studyunitcode = r.study_unit_code                " +
			"\t                         AND p.restudycnt = r.re_study_cnt                      " +
			"\t        WHERE  p.mcode = %d) pl                                         " +
			"\t\t\t       JOIN wye_befly_study_unit unit                                           " +
			"\t         ON unit.product_no = pl.itemcode                                       " +
			"\t            AND unit.study_unit_code = pl.studyunitcode                         " +
			"\tWHERE  study_status <> 'SFN'                                                    " +
			"\t       AND (SELECT Min(studyplanymd)                                            " +
			"\t            FROM   tb_studyplan s_plan                                          " +
			"\t            WHERE  pl.itemcode = s_plan.itemcode " +
			"\t\t\t   AND s_plan.mcode = %1$d" +
			"\t\t\t   AND pl.restudycnt = s_plan.restudycnt) <= SUBSTR(       " +
			"\t\t\t           Datetime('NOW', 'LOCALTIME'), 1, 10)                                 " +
			"\tORDER BY studyplanymd, restudycnt, itemcode, study_order    ";
	
	// unfinished planned units due within the next week
	public static final String SELECT_NEXT_STUDY_UNIT = "  SELECT itemcode,  series_no, series_name, item_no, study_order, studyunitcode," +
			"" +
			"               \tstudy_status, restudycnt, studyplanymd, is_cdn_b_file, movie_cnt," +
			"" +
			"               \tbook_check_dt, record_file_ymd" +
			"" +
			"\t\t\t\t\t\t\t\t\t\t\t\t\t   FROM   (SELECT p.studyplanymd," +
			"\t\t\t\t\t\t   \t             " +
			"\t\t                                                  " +
			"                p.itemcode,                                                  " +
			"                   p.studyunitcode,                                             " +
			"                   p.restudycnt,                                                " +
			"                   Ifnull(r.study_status, '') study_status," +
			"            \t\t\t   p.studyplanymd,                                                  \t\t\t   ifnull(r.book_check_dt, '') book_check_dt,      \t\t\t\t\t   \t\t\t   ifnull(r.record_file_ymd, '') record_file_ymd\t\t\t\t\t " +
			"                   " +
			"          FROM   tb_studyplan AS p                                                       " +
			"                    LEFT JOIN sbm_study_result r                                   " +
			"                                          ON p.mcode = r.customer_no               " +
			"                      " +
			"                          AND p.itemcode = r.product_no                        " +
			"                " +
			"                    AND p.studyunitcode = r.study_unit_code              " +
			"                  " +
			"                       AND p.restudycnt = r.re_study_cnt                    " +
			"        WHERE  p.mcode = %d) pl                                      	" +
			"" +
			"          " +
			"\t\t\t\t\tJOIN wye_befly_study_unit unit                                            " +
			"                   ON unit.product_no = pl.itemcode                            " +
			"                 " +
			"              AND unit.study_unit_code = pl.studyunitcode          " +
			"              " +
			"  WHERE  study_status <> 'SFN'                                               " +
			"                 " +
			"   AND (SELECT Min(studyplanymd)                                    " +
			"                        FROM   tb_studyplan s_plan                                   " +
			"                 " +
			"       WHERE  pl.itemcode = s_plan.itemcode" +
			"" +
			"         AND s_plan.mcode = %1$d" +
			"                                     " +
			"\t\t\t\t\t\t\t\t  \t\t\t\t\t   AND pl.restudycnt = s_plan.restudycnt) <= SUBSTR(" +
			"\t\t\t\t         DATETIME('NOW', 'LOCALTIME', '+7 day'), 1, 10)   " +
			"                                      " +
			"  ORDER BY studyplanymd, restudycnt, itemcode, study_order" +
			"" +
			"                                  ";

	// planned units plus the most recently finished unit
	public static final String SELECT_VALID_UNIT = "   SELECT series_no,									" +
			"		                " +
			"                        book_no,                                                      " +
			"                study_order                                                   " +
			"  FROM   (SELECT u.series_no series_no,                                               " +
			"                               u.item_no   book_no,                                                 " +
			"                               u.study_order                                                " +
			"                   FROM   wye_befly_study_unit u,                                              " +
			"                               tb_studyplan p                                               " +
			"                WHERE  p.itemcode = u.product_no                                            " +
			"                              AND p.studyunitcode = u.study_unit_code                       " +
			"                        UNION                                                                " +
			"                      SELECT unit.series_no series_no,                                             " +
			"                               unit.item_no   book_no,                                              " +
			"                               unit.study_order                                             " +
			"               FROM   wye_befly_study_unit unit,                                           " +
			"                          (SELECT product_no,                                                          " +
			"                                          study_unit_code                                              " +
			"                           FROM   sbm_study_result                                             " +
			"                             WHERE  study_status = 'SFN'                                         " +
			"                              GROUP  BY study_finish_dt                                           " +
			"                               HAVING study_finish_dt = (SELECT Max(study_finish_dt)                                         " +
			"                                         FROM   sbm_study_result)) review           " +
			"        WHERE  unit.product_no = review.product_no                                          " +
			"                    AND unit.study_unit_code = review.study_unit_code) e          " +
			"  ORDER  BY series_no,                                                                " +
			"                  book_no,                                                              " +
			"                study_order ";
			
			
	/**
	 * Finds the unit a customer finished most recently, so the customer number must be passed for
	 * both %d, as in String.format(SELECT_RECENT_NO_REVIEW_UNIT, 7, 7). The inner MAX covers all
	 * of that customer's rows whatever their status, but the outer rows are limited to 'SFN'. If
	 * the latest study_finish_dt sits on a row with another status, no group matches and the
	 * result is empty. GROUP BY with HAVING keeps one study_finish_dt group, which yields one row.
	 * Because wye_befly_study_unit is unique on product_no and study_unit_code, at most one row
	 * comes back.
	 */
	public static final String SELECT_RECENT_NO_REVIEW_UNIT = " 	" +
							"SELECT review.product_no,                           " +
							"                             review.study_unit_code,                       " +
							"                   unit.study_order,                             " +
							"                             review.re_study_cnt,                          " +
							"                  unit.series_no,                               " +
							"                               unit.series_name,                             " +
							"                 unit.item_no book_no,                         " +
							"                             unit.is_cdn_b_file,                           " +
							"                              unit.movie_cnt,                               " +
							"                   " +
							"        \t         review.record_file_ymd                        " +
							"                 FROM   wye_befly_study_unit unit,                    " +
							"                                      (SELECT product_no,                    " +
							"                                                study_unit_code,             " +
							"                              re_study_cnt,                           " +
							"                                                      record_file_ymd,     " +
							"                                                        study_finish_dt      " +
							"                                             FROM   sbm_study_result       " +
							"                                          WHERE  customer_no = %d           " +
							"                                                       AND study_status = 'SFN'         " +
							"                                   GROUP  BY study_finish_dt                      " +
							"                                        HAVING study_finish_dt = (SELECT MAX(study_finish_dt)              " +
							"                                                                  FROM   sbm_study_result" +
							"\t\t\t\t\t\t\t\t\t\t\t\t\tWHERE customer_no=%d)) review" +
							"\t  WHERE  unit.product_no = review.product_no           " +
							"                                AND unit.study_unit_code = review.study_unit_code;         ";

	/**
	 * Lists units whose content should be downloaded: planned units dated up to 14 days ahead
	 * whose status is not 'SFN', plus the most recently finished unit. The first plain %d fills
	 * the plan filter, and the second plain %d and %2$d both take argument two, so
	 * String.format(SELECT_DOWNLOAD_STUDY_UNIT, 7, 7) uses customer 7 throughout. Dates compare as
	 * text against the first ten characters of DATETIME. So is_download_prority is 1 for a plan
	 * dated today or earlier, 0 for one ten days ahead, and a plan twenty days ahead is left out.
	 * A plan row with no result gets study_status '' from Ifnull and passes the filter. The
	 * finished unit always gets 1. UNION removes duplicate rows, and the result has no ORDER BY.
	 */
	public static final String SELECT_DOWNLOAD_STUDY_UNIT = " SELECT itemcode, series_no, item_no, study_order, studyunitcode," +
			"                       \t  dictation_cnt, is_cdn_b_file, debate_cnt, movie_cnt, is_download_prority \t\t\t\t\t  FROM   (SELECT *                                                                                    FROM  (SELECT p.studyplanymd,                                      " +
			"                                                            p.itemcode,                        " +
			"                                  p.studyunitcode,                   " +
			"                                                          p.restudycnt,                      " +
			"                                                                Ifnull(r.study_status, '') study_status,                              " +
			"       \t\t\t\t\t case WHEN p.studyplanymd <= SUBSTR(DATETIME('NOW', 'LOCALTIME'), 1 , 10) " +
			"                          \t   THEN 1                                                           " +
			"                      \t\t\t\t\t \t   ELSE 0                                                         " +
			"\t\t\t\t\t                                \t\t\t\t\tEND is_download_prority                " +
			"                                                               " +
			"      FROM   tb_studyplan AS p                        " +
			"                                                            LEFT JOIN sbm_study_result r                     " +
			"                                           ON p.mcode = r.customer_no" +
			"                            " +
			"                                          AND p.itemcode = r.product_no                            " +
			"                                           AND p.studyunitcode = r.study_unit_code                  " +
			"                                            AND p.restudycnt = r.re_study_cnt                        " +
			"                         " +
			"          \t\t\t\tWHERE  p.studyplanymd <= SUBSTR(DATETIME('NOW', 'LOCALTIME', '+14 day'), 1 , 10)                  " +
			"                                            AND p.mcode = %d)                                                             WHERE  study_status <> 'SFN') pl," +
			"                                                                  wye_befly_study_unit unit                         " +
			"                                                           WHERE  pl.itemcode = unit.product_no                             " +
			"                                             AND pl.studyunitcode = unit.study_unit_code                      " +
			"                                        UNION                                                                  " +
			"                                                      SELECT review.product_no itemcode, unit.series_no series_no, unit.item_no item_no,          unit.study_order,  review.study_unit_code studyunitcode, dictation_cnt, " +
			" \t\t\t\t\t  is_cdn_b_file, debate_cnt, movie_cnt, 1 \t\t\t\t\t\t\t\t\t\t\t\t\t     FROM wye_befly_study_unit unit," +
			"                            (SELECT product_no,                 " +
			"                                                                      study_unit_code,                 " +
			"                                                        re_study_cnt,              " +
			"                          record_file_ymd,           " +
			"                                                      study_finish_dt        " +
			"                                                     FROM   sbm_study_result" +
			"                          WHERE  customer_no = %d   " +
			"                                                          AND study_status = 'SFN'                 " +
			"                                                       GROUP  BY study_finish_dt                " +
			"                                             HAVING study_finish_dt = (SELECT MAX(study_finish_dt)    " +
			"                                                                                                FROM   sbm_study_result" +
			"                                                                                                WHERE customer_no=%2$d))" +
			" review                           WHERE  unit.product_no = review.product_no" +
			"                                                        AND unit.study_unit_code = review.study_unit_code " +
			"\t\t                                                            ";
}
