/*
 * Checks the roster export by writing a small roster with WriteExcel, reading the workbook back
 * with POI and comparing its cells as a flat string. For both xls and xlsx it also counts the
 * process's open handles on the file, which must be zero once writeExcel returns. A file name with
 * any other extension must leave no content.
 */
package com.hz.spring.util;

import static org.junit.Assert.assertEquals;

import com.hz.spring.model.TeamUser;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/** The roster export: voice part, number and name per member, read back with POI. */
public class WriteExcelTest {

    /**
     * Gives each test a fresh directory, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static TeamUser member(int part, String no, String name) {
        TeamUser u = new TeamUser();
        u.setFvoicepart(part);
        u.setFno(no);
        u.setFname(name);
        return u;
    }

    /**
     * Flattens the first sheet: three cells per row, commas between and a semicolon after each
     * row, so the header reads "声部,编号,姓名;". DataFormatter renders a missing cell as an empty
     * string.
     */
    private static String rows(File file) throws Exception {
        StringBuilder s = new StringBuilder();
        DataFormatter f = new DataFormatter();
        try (Workbook wb = WorkbookFactory.create(file)) {
            Sheet sheet = wb.getSheetAt(0);
            for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                for (int c = 0; c < 3; c++) s.append(f.formatCellValue(sheet.getRow(r).getCell(c))).append(c < 2 ? "," : ";");
            }
        }
        return s.toString();
    }

    @Test
    public void writesTheRosterToXlsAndXlsx() throws Exception {
        List<TeamUser> members = Arrays.asList(member(1, "101", "张三"), member(3, "302", null));
        for (String name : new String[] {"roster.xls", "roster.xlsx"}) {
            File file = new File(folder.getRoot(), name);
            WriteExcel.writeExcel(members, 3, file.getPath());
            // The null name comes back as an empty third cell; the file name is the assert
            // message, so a failure says which format broke.
            assertEquals(name, "声部,编号,姓名;1,101,张三;3,302,;", rows(file));
            assertEquals(name, 0, openStreams(file));
        }
    }

    /** How many of this process's open files are the file (Linux lists them in /proc/self/fd). */
    private static long openStreams(File file) throws Exception {
        // Resolved to its real path because the fd links in /proc point at real paths.
        Path target = file.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (Exception e) {
                    return false;   // closed meanwhile
                }
            }).count();
        }
    }

    @Test
    public void otherExtensionWritesNothing() throws Exception {
        File file = new File(folder.getRoot(), "roster.csv");
        WriteExcel.writeExcel(Arrays.asList(member(1, "101", "张三")), 3, file.getPath());
        // Also 0 when no file was created at all, since File.length returns 0 for a missing file.
        assertEquals(0, file.length());
    }
}
