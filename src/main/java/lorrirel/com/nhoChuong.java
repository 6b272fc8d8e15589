/*
 * One chapter-list entry: its title and a mark vdlistView sets to 0, 1 for saved, 2 for being
 * read.
 */
package lorrirel.com;

public class nhoChuong {
	String txtTenChuong = "";
	int iTrangThaiNho = 0;

	public String getTxtTenChuong() {
		return txtTenChuong;
	}

	public void setTxtTenChuong(String txtTenChuong) {
		this.txtTenChuong = txtTenChuong;
	}

	public int getiTrangThaiNho() {
		return iTrangThaiNho;
	}

	public void setiTrangThaiNho(int iTrangThaiNho) {
		this.iTrangThaiNho = iTrangThaiNho;
	}
}
