/*
 * Exports a team member list to an Excel file at the given path. Any existing file is deleted and
 * recreated, and getWorkbok picks an HSSF or XSSF workbook by extension. A header row of voice
 * part, number and name is written, then one row per TeamUser, and the workbook is written to the
 * path. The cloumnCount argument is never read.
 */
package com.hz.spring.util;

import com.hz.spring.model.TeamUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 导出的excel工作簿
 * 
 *
 */
public class WriteExcel {
	private static final String EXCEL_XLS = "xls";
	private static final String EXCEL_XLSX = "xlsx";

	/**
	 * 将团员列表导出为excel文件
	 * 
	 * @param dataList
	 * @param cloumnCount
	 * @param finalXlsxPath
	 * @throws Exception
	 */

	public static void writeExcel(List<TeamUser> dataList, int cloumnCount,
			String finalXlsxPath) throws Exception {
		OutputStream out = null;
		try {

			// 创建新的Excel 工作簿

			File finalXlsxFile = new File(finalXlsxPath);

			// Deleting and recreating leaves an empty file; the workbook is built in memory and
			// nothing is read from this file.
			if (finalXlsxFile.exists()) {

				finalXlsxFile.delete();
			}

			finalXlsxFile.createNewFile();
			Workbook workBook = getWorkbok(finalXlsxFile);

			// For extensions other than xls or xlsx, the method returns without writing, leaving
			// the empty file behind.
			if (workBook == null) {
				return;
			}

			// 在workbook中添加一个sheet,对应Excel文件中的sheet
			workBook.createSheet();
			Sheet sheet1 = workBook.getSheetAt(0);// 获取第1个
			// The workbook with only an empty sheet is written here once; the full write after the
			// rows are added replaces it.
			out = new FileOutputStream(finalXlsxPath);
			workBook.write(out);
			out.close();

			// 在sheet1中添加表头第0行
			Row row = sheet1.createRow(0);

			// 创建单元格,并设置值表头
			Cell cell = row.createCell(0);
			cell.setCellValue("声部");
			Cell cell1 = row.createCell(1);
			cell1.setCellValue("编号");
			Cell cell2 = row.createCell(2);
			cell2.setCellValue("姓名");
			// 在表格中添加多行生成器
			for (int j = 0; j < dataList.size(); j++) {
				// 创建行
				Row row1 = sheet1.createRow(j + 1);
				// 从list中获取

				TeamUser user = dataList.get(j);

				String name = user.getFname();
				// String concatenation turns fno and the voice part into text cells, whatever
				// their types.
				String num = "" + user.getFno();
				String part = "" + user.getFvoicepart();

				// 创建单元格
				Cell cell3 = row1.createCell(0);
				Cell cell4 = row1.createCell(1);
				Cell cell5 = row1.createCell(2);
				cell3.setCellValue(part);
				cell4.setCellValue(num);

				// A null name is written as an empty cell rather than left unset.
				if (name == null) {
					name = "";
				}
				cell5.setCellValue(name);
			}

			// 将workbook写入输出流
			out = new FileOutputStream(finalXlsxPath);

			workBook.write(out);
			out.close();
			workBook.close();
		} catch (Exception e) {
			// On failure, any stream still assigned is flushed and closed, then the original
			// exception is rethrown to the caller.
			if (out != null) {

				out.flush();
				out.close();
			}

			throw e;

		}

		System.out.println("数据导出成功");
	}

	/**
	 * 判断excel 版本
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static Workbook getWorkbok(File file) throws IOException {

		// The xls check is safe to run first because "a.xlsx" ends in "lsx", not "xls", and so
		// reaches the xlsx branch. A name such as "dataxls" with no dot still matches.
		if (file.getName().endsWith(EXCEL_XLS)) { // Excel2003之前
			return new HSSFWorkbook();

		} else if (file.getName().endsWith(EXCEL_XLSX)) {
			// Excel2007之后
			return new XSSFWorkbook();
		}
		// Any other extension yields null, which writeExcel treats as a signal to stop.
		return null;

	}
}
